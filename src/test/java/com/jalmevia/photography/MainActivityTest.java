/*
 * Drives MainActivity through Robolectric the way the system would start it, with the launcher
 * intent or a pick intent. Each test then checks which fragment fills the content frame, what the
 * drawer and back stack do, and what result a pick hands back. Albums and photos appear on the
 * main looper only after a delay, so the tests poll for them with waitFor before acting. The
 * helpers fresh, launch, content, albums and waitFor are also used by the other tests in this
 * package, so changing their waits or return values affects those tests too.
 */
package com.jalmevia.photography;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.jalmevia.photography.crop.CropImageActivity;
import com.jalmevia.photography.data.LocalAlbum;
import com.jalmevia.photography.data.LocalPhoto;
import com.jalmevia.photography.testutil.TestMedia;
import com.jalmevia.photographyws.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * MainActivity started as Android starts it: the launcher intent or a pick intent, over the media
 * stand-in filled by TestMedia (albums Camera: a, b, c and Trips: d, e).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void fillMedia() throws Exception {
        // Runs before every test so each one starts from the same two albums, whatever an earlier
        // test deleted or added.
        fresh();
    }

    /** Fills the media stand-in; the process-wide stores drop what an earlier test left. */
    static File fresh() throws Exception {
        // Returns the storage root that TestMedia filled, so callers can put new folders beside
        // the albums.
        return TestMedia.setUp();
    }

    /**
     * Polls the condition up to 300 times. Each round advances the main looper by 50 ms of looper
     * time and sleeps 10 ms of real time, so work on other threads can post back. That is at most
     * 3 s of real sleep and 15 s of looper time. A final idle flushes whatever the last round
     * posted, and the assert fails the test if the condition still does not hold.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.call());
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible before it
     * is returned.
     */
    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /**
     * Returns whatever fragment currently fills the content frame, or null before one is added.
     */
    static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The album list, once its albums are loaded. */
    static AlbumListFragment albums(final MainActivity activity) throws Exception {
        // Checks type, adapter and count together, because the frame may still hold another
        // fragment and the list's adapter may be unset or empty just after launch.
        waitFor(() -> content(activity) instanceof AlbumListFragment
                && ((AlbumListFragment) content(activity)).adapter != null
                && ((AlbumListFragment) content(activity)).adapter.getCount() > 0);
        return (AlbumListFragment) content(activity);
    }

    /**
     * Casts the adapter item, so it only works while the position lies within the loaded albums.
     */
    static String title(AlbumListFragment fragment, int position) {
        return ((LocalAlbum) fragment.adapter.getItem(position)).getTitle();
    }

    @Test
    public void launcherShowsTheFoldersAlbumsNewestFirst() throws Exception {
        AlbumListFragment fragment = albums(launch());
        // Two folders give two albums. Trips comes before Camera because the list is newest first,
        // and its count of 2 is its photos d and e.
        assertEquals(2, fragment.adapter.getCount());
        assertEquals("Trips", title(fragment, 0));
        assertEquals("Camera", title(fragment, 1));
        assertEquals(2, ((LocalAlbum) fragment.adapter.getItem(0)).getCount());
    }

    @Test
    public void drawerEntriesSwitchTheScreenOrStartSettings() throws Exception {
        MainActivity activity = launch();
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Position 1 is the Videos row. The click swaps in the video albums and adds exactly one
        // back-stack entry.
        drawer.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(activity) instanceof VideoAlbumFragment);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        // Settings is an activity of its own; the Videos row stays checked.
        drawer.performItemClick(null, 2, 2);
        assertEquals(com.jalmevia.photography.preferences.SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, drawer.getCheckedItemPosition());
    }

    @Test
    public void upAndBackFromAnAlbumReturnToTheListAndBackAtTheRootFinishes() throws Exception {
        MainActivity activity = launch();
        AlbumListFragment fragment = albums(activity);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Opening an album replaces the list with its grid and locks the drawer closed, so it
        // cannot be swiped open over the grid.
        fragment.openAlbum(0, (LocalAlbum) fragment.adapter.getItem(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(activity) instanceof PhotoGridFragment);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));

        // The home item is the action bar's up button. It returns to the list and unlocks the
        // drawer again.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(activity) instanceof AlbumListFragment);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));

        fragment.openAlbum(1, (LocalAlbum) fragment.adapter.getItem(1));
        shadowOf(Looper.getMainLooper()).idle();
        // Back with an album open returns to the list instead of leaving the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(activity) instanceof AlbumListFragment);
        assertFalse(activity.isFinishing());

        // With nothing left on the back stack, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Opens the first album of a pick-mode MainActivity and taps its first photo. */
    static LocalPhoto pickFirstPhoto(final MainActivity activity) throws Exception {
        AlbumListFragment fragment = albums(activity);
        // Index 0 is the newest album, Trips.
        fragment.openAlbum(0, (LocalAlbum) fragment.adapter.getItem(0));
        return tapFirstPhoto(activity);
    }

    /** Waits for the open photo grid's photos and taps the first. */
    static LocalPhoto tapFirstPhoto(final MainActivity activity) throws Exception {
        waitFor(() -> content(activity) instanceof PhotoGridFragment
                && ((PhotoGridFragment) content(activity)).adapter != null
                && ((PhotoGridFragment) content(activity)).adapter.getCount() > 0);
        PhotoGridFragment grid = (PhotoGridFragment) content(activity);
        LocalPhoto photo = (LocalPhoto) grid.adapter.getItem(0);
        // Calls the grid's click handler directly with position 0, instead of sending a touch to a
        // cell.
        grid.onItemClick(null, null, 0, 0);
        return photo;
    }

    @Test
    public void pickReturnsTheChosenPhotoUri() throws Exception {
        // GET_CONTENT with an image type puts the activity in pick mode, where a tapped photo ends
        // the activity instead of opening.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, pick).setup().get();
        LocalPhoto photo = pickFirstPhoto(activity);

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result's data is the tapped photo's content URI, which lies under the provider's
        // external images URI.
        assertEquals(photo.getUri(), shadow.getResultIntent().getData());
        assertTrue(photo.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void pickAfterTheGridIsRecreatedStillReturnsThePhoto() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")).setup();
        AlbumListFragment fragment = albums(controller.get());
        fragment.openAlbum(0, (LocalAlbum) fragment.adapter.getItem(0));
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() destroys and rebuilds the activity as a configuration change does. The grid
        // must come back, and a tap on it must still count as a pick.
        MainActivity activity = controller.recreate().get();
        LocalPhoto photo = tapFirstPhoto(activity);
        assertTrue(activity.isFinishing());
        assertEquals(photo.getUri(), shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void pickWithCropHandsTheCropResultToTheCaller() throws Exception {
        // The crop extra asks for a crop step between the tap and the result.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra("crop", "true");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, pick).setup().get();
        LocalPhoto photo = pickFirstPhoto(activity);

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop runs for a result with request code 0 and the chosen photo as its data. The
        // activity stays open while it runs.
        assertEquals(0, crop.requestCode);
        assertEquals(photo.getUri(), crop.intent.getData());
        assertFalse(activity.isFinishing());

        Intent cropped = new Intent().putExtra("data", "x");
        // Delivering the crop's OK result finishes the activity and passes the crop's extras on,
        // so the caller sees data x.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("x", shadowOf(activity).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void videoPickStartsOnTheVideoAlbums() {
        // ACTION_PICK with a video type opens on the video albums instead of the photo list.
        Intent pick = new Intent(Intent.ACTION_PICK).setType("video/*");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(activity) instanceof VideoAlbumFragment);
        // No result has been set, so the code is still the default RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
