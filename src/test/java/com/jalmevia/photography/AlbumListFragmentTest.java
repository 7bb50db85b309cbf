/*
 * Robolectric tests of the album list fragment, reached through MainActivityTest's helpers. fresh
 * prepares storage, launch starts MainActivity from the launcher intent, albums returns the
 * fragment, title reads a row's album name and waitFor covers outcomes that arrive later. The
 * tests expect two albums, Camera and Trips. act selects a row by long press and runs one item of
 * the action mode that opens. typePassword answers the latest password dialog. The checks look at
 * the adapter, started or broadcast intents and files on disk.
 */
package com.jalmevia.photography;

import static com.jalmevia.photography.MainActivityTest.albums;
import static com.jalmevia.photography.MainActivityTest.launch;
import static com.jalmevia.photography.MainActivityTest.title;
import static com.jalmevia.photography.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.jalmevia.photography.data.LocalAlbum;
import com.jalmevia.photography.slideshow.SlideshowActivity;
import com.jalmevia.photography.widget.AlbumListImageView;
import com.jalmevia.photographyws.R;
import com.jalmevia.security.PasswordStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.Arrays;

import com.jalmevia.photography.testutil.TestMedia;

/**
 * The photo-album screen inside MainActivity started by the launcher intent: selection and its
 * action mode, hidden albums behind the password, delete and sort.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumListFragmentTest {

    /**
     * The storage root returned by fresh, used to check that deleted photos are gone.
     */
    private File storage;

    @Before
    public void fillMedia() throws Exception {
        storage = MainActivityTest.fresh();
    }

    /** Long-presses the album's row, which selects it, and picks the item of the action mode's menu. */
    private static void act(AlbumListFragment fragment, int position, int itemId) {
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt takes an index among the visible rows, so the first visible position is
        // subtracted from the adapter position.
        View row = fragment.listView.getChildAt(position - fragment.listView.getFirstVisiblePosition());
        fragment.listView.getOnItemLongClickListener().onItemLongClick(fragment.listView, row, position, position);
        // The long press must have opened actionMode; otherwise this line fails on a null.
        fragment.actionMode.getMenu().performIdentifierAction(itemId, 0);
    }

    private static void typePassword(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.password_input)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the dialog's handling before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hiddenAlbumsShowOnlyWithTheRightPassword() throws Exception {
        // Password protection is turned on and 1234 is saved before launch, so the activity starts
        // with both in place.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("active_password", true).commit();
        PasswordStore.getInstance().savePassword(RuntimeEnvironment.getApplication(), "1234");
        final MainActivity activity = launch();
        final AlbumListFragment fragment = albums(activity);

        // The menu's checkable item, tapped three times.
        RoboMenuItem showHidden = new RoboMenuItem(R.id.menu_show_hidden_album);
        showHidden.setCheckable(true);

        // After hiding the first row, only Camera is left, so row 0 was Trips in the default
        // order. The action mode must also close.
        act(fragment, 0, R.id.menu_hide);
        waitFor(() -> fragment.adapter.getCount() == 1);
        assertEquals("Camera", title(fragment, 0));
        assertTrue(fragment.actionMode == null);

        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, showHidden);
        // A wrong password keeps one album and leaves hidden albums off.
        typePassword("4321");
        assertEquals(1, fragment.adapter.getCount());
        assertFalse(fragment.adapter.isShowHidden());

        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, showHidden);
        // The right password shows both albums, the hidden one included.
        typePassword("1234");
        assertEquals(2, fragment.adapter.getCount());

        // Unhide brings the album back to the plain list.
        act(fragment, 0, R.id.menu_unhide);
        // Toggling again turns hidden display off. Since nothing is hidden any more, the count
        // stays two.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, showHidden);
        waitFor(() -> !fragment.adapter.isShowHidden() && fragment.adapter.getCount() == 2);
    }

    @Test
    public void deleteRemovesTheAlbumAndItsPhotos() throws Exception {
        final AlbumListFragment fragment = albums(launch());
        // Row 0 is Trips in the default order, as the hide test shows, so Camera must be the one
        // left.
        act(fragment, 0, R.id.menu_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waiting on both the count and deleteInProgress makes the file checks below run only
        // after the delete has finished.
        waitFor(() -> fragment.adapter.getCount() == 1 && !fragment.deleteInProgress);
        assertEquals("Camera", title(fragment, 0));
        // Every Trips file named by TestMedia must be gone from Pictures/Trips.
        for (String name : TestMedia.TRIPS) {
            assertFalse(name, new File(storage, "Pictures/Trips/" + name).exists());
        }
    }

    @Test
    public void slideshowWithMusicHandsTheAlbumAndThePickedMusicOn() throws Exception {
        MainActivity activity = launch();
        AlbumListFragment fragment = albums(activity);
        // The plain slideshow starts directly and carries the album as the parcelable extra album.
        act(fragment, 0, R.id.menu_slideshow_only);
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlideshowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(title(fragment, 0), ((LocalAlbum) show.getParcelableExtra("album")).getBucketName());

        // With music, a picker is first started for result. Its answer then starts the slideshow,
        // carrying both the album and the picked uri under background_music.
        act(fragment, 1, R.id.menu_slideshow_with_music);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri music = Uri.parse("file:///sdcard/Music/song.mp3");
        // A picker result of RESULT_OK with the song as data stands in for the user's pick.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(music));
        show = shadowOf(activity).getNextStartedActivity();
        assertEquals(title(fragment, 1), ((LocalAlbum) show.getParcelableExtra("album")).getBucketName());
        assertEquals(music, show.getParcelableExtra("background_music"));
    }

    @Test
    public void sortMenuReordersTheAlbums() throws Exception {
        MainActivity activity = launch();
        AlbumListFragment fragment = albums(activity);
        // Alphabetical puts Camera first. Latest-to-oldest then puts Trips first and
        // oldest-to-latest Camera, so Trips holds the newer media.
        shadowOf(activity).clickMenuItem(R.id.menu_sort_alphabetical);
        assertEquals(Arrays.asList("Camera", "Trips"), Arrays.asList(title(fragment, 0), title(fragment, 1)));
        shadowOf(activity).clickMenuItem(R.id.menu_sort_latest_to_oldest);
        assertEquals("Trips", title(fragment, 0));
        shadowOf(activity).clickMenuItem(R.id.menu_sort_oldest_to_latest);
        assertEquals("Camera", title(fragment, 0));
    }

    @Test
    public void photoTakenWhileTheScreenWasRecreatedIsScanned() throws Exception {
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // A camera activity with an ACTION_IMAGE_CAPTURE filter in the default category is
        // registered, so the camera menu item has an app to resolve.
        packages.addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(camera, filter);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        // The controller is built by hand rather than through launch, so that this same controller
        // can recreate the activity below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        albums(controller.get());
        shadowOf(controller.get()).clickMenuItem(R.id.menu_camera);
        Intent capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // The output uri chosen before recreation is the one the scan must name.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // recreate gives a new activity instance. The result delivered to it must still scan the
        // earlier file, so the output location has to survive recreation.
        MainActivity activity = controller.recreate().get();
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        // get(0) expects the scan to be the first broadcast the application sent.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(output, scan.getData());
    }

    @Test
    public void aCoverSetOnAShownRowIsRedrawn() throws Exception {
        AlbumListFragment fragment = albums(launch());
        // Idling lets the list lay out its rows, so that getChildAt(0) exists.
        shadowOf(Looper.getMainLooper()).idle();
        AlbumListImageView cover = (AlbumListImageView) fragment.listView.getChildAt(0).findViewById(R.id.cover_image);
        // The flag is cleared first, so only the setImageBitmap below can set it.
        shadowOf(cover).clearWasInvalidated();
        cover.setImageBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        assertTrue(shadowOf(cover).wasInvalidated());
    }
}
