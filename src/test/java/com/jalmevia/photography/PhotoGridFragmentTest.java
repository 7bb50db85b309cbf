/*
 * Tests the photo grid of one album and the photo details pager over freshly filled media:
 * ordering, cell size, delete, rotate, cover choice, multi-share, paging and zoom, and the GIF
 * play button. Most tests open an album through album(), which launches MainActivity, opens the
 * album from the list and waits until every cell has a view. They then act on cells through tap(),
 * which goes through the grid's own click and long-click paths. Results are checked both in the
 * grid's adapter and directly in the content provider through count(). The activity field is set
 * by album() or by the test itself, and details() and the asserts read it.
 */
package com.jalmevia.photography;

import static com.jalmevia.photography.MainActivityTest.albums;
import static com.jalmevia.photography.MainActivityTest.content;
import static com.jalmevia.photography.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.MenuItemCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalmevia.photography.data.LocalAlbum;
import com.jalmevia.photography.data.LocalMediaLoader;
import com.jalmevia.photography.data.LocalPhoto;
import com.jalmevia.photography.data.SortOrder;
import com.jalmevia.photography.gif.GifActivity;
import com.jalmevia.photography.testhost.MediaProviderStandIn;
import com.jalmevia.photography.testutil.TestMedia;
import com.jalmevia.photography.widget.BounceImageViewTouch;
import com.jalmevia.photography.widget.ShareActionProvider;
import com.jalmevia.photography.widget.SquareThumbnailDrawable;
import com.jalmevia.photographyws.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.fakes.RoboSubMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The photo grid and the photo details, opened from the album list of MainActivity over the media
 * stand-in (album Camera: c, b, a newest first).
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoGridFragmentTest {

    /**
     * The storage root filled for this test; the GIF test adds a folder under it.
     */
    private File storage;
    private MainActivity activity;

    @Before
    public void fillMedia() throws Exception {
        // Refilled before every test, since the delete and rotate tests change files and provider
        // rows.
        storage = MainActivityTest.fresh();
    }

    /** Opens the album at the index of the album list, once its photos show. */
    private PhotoGridFragment album(int index) throws Exception {
        // Focused, as the top window is on a device: the grid hands on header taps only then.
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().windowFocusChanged(true).get();
        AlbumListFragment list = albums(activity);
        list.openAlbum(index, (LocalAlbum) list.adapter.getItem(index));
        // Waits until the view for the last adapter position exists, so every cell has a view and
        // not just the adapter is filled.
        waitFor(() -> content(activity) instanceof PhotoGridFragment
                && ((PhotoGridFragment) content(activity)).adapter != null
                && ((PhotoGridFragment) content(activity)).getGridItemView(
                        ((PhotoGridFragment) content(activity)).adapter.getCount() - 1) != null);
        return (PhotoGridFragment) content(activity);
    }

    /** The Camera album. */
    private PhotoGridFragment camera() throws Exception {
        // Index 1, because the list is newest first and Camera is the older album.
        return album(1);
    }

    /** Taps or long-presses the grid cell of the photo, as a touch on the grid does. */
    private static void tap(PhotoGridFragment grid, int photo, boolean longPress) {
        // getGridItemView gives a view whose parent is the cell, and the grid maps that cell to a
        // position.
        View cell = (View) grid.getGridItemView(photo).getParent();
        int position = grid.gridView.getPositionForView(cell);
        if (longPress) {
            // The long-click listener is called directly, with the position passed as the id too.
            grid.gridView.getOnItemLongClickListener().onItemLongClick(grid.gridView, cell, position, position);
        } else {
            // performItemClick goes through the grid's item click listener as a tap on the cell
            // does.
            grid.gridView.performItemClick(cell, position, position);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event has the same down and event time, and meta state 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static int count(Uri uri, String column, int value) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
                new String[] {column}, null, null, null);
        int found = 0;
        // Counts rows whose first column equals the value. Once the photo's row is deleted, the
        // query returns none and the count is 0.
        while (cursor.moveToNext()) {
            if (cursor.getInt(0) == value) found++;
        }
        cursor.close();
        return found;
    }

    private static LocalPhoto photo(PhotoGridFragment grid, int position) {
        return (LocalPhoto) grid.adapter.getItem(position);
    }

    @Test
    public void albumShowsItsPhotosNewestFirst() throws Exception {
        PhotoGridFragment grid = camera();
        // Three photos, newest c first. The title is the album name, two spaces, then the count in
        // parentheses.
        assertEquals(3, grid.adapter.getCount());
        assertEquals("c", photo(grid, 0).getDisplayName());
        assertEquals("Camera  (3)", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    @Config(qualifiers = "w1050dp-h1400dp-mdpi")
    public void cellsOfAScreen1050PixelsWideAreAsTallAsThe1024Columns() throws Exception {
        PhotoGridFragment grid = camera();
        // The qualifiers give a screen 1050 pixels wide at mdpi, yet the expected height is 1024 /
        // 3 = 341 by integer division. That is a third of 1024, not of 1050, which would give 350.
        assertEquals(1024 / 3, grid.getGridItemView(0).getHeight());
    }

    @Test
    public void deleteRemovesTheSelectedPhotosFromGridAndProvider() throws Exception {
        final PhotoGridFragment grid = camera();
        LocalPhoto c = photo(grid, 0);
        LocalPhoto b = photo(grid, 1);
        // A long press starts the action mode with c selected. A plain tap while the mode is
        // active then adds b instead of opening it.
        tap(grid, 0, true);
        tap(grid, 1, false);
        grid.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        // Confirms the delete dialog through its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The delete completes later, so this waits for the grid to drop to one photo, a.
        waitFor(() -> grid.adapter.getCount() == 1);
        assertEquals("a", photo(grid, 0).getDisplayName());
        for (LocalPhoto gone : new LocalPhoto[] {c, b}) {
            assertFalse(new File(gone.getFilePath()).exists());
            // Both the file on disk and the provider row with the photo's id are gone.
            assertEquals(0, count(gone.getUri(), MediaStore.Images.Media._ID, (int) gone.getPhotoId()));
        }
    }

    @Test
    public void rotateRightTurnsThePhotoInTheProvider() throws Exception {
        final PhotoGridFragment grid = camera();
        final LocalPhoto c = photo(grid, 0);
        tap(grid, 0, true);
        grid.actionMode.getMenu().performIdentifierAction(R.id.menu_rotate_right, 0);
        // The wait dialog shows while rotating, and its fragment going away marks the end of the
        // work.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(PleaseWaitDialog.class.getName()) == null);
        assertEquals(90, c.getRotation());
        // The in-memory photo and its provider row both now read 90 degrees.
        assertEquals(1, count(c.getUri(), MediaStore.Images.Media.ORIENTATION, 90));
    }

    @Test
    public void tapOnTheHeaderThenAPhotoSetsTheAlbumCover() throws Exception {
        PhotoGridFragment grid = camera();
        LocalPhoto b = photo(grid, 1);
        // The header is the grid's first row: a tap on it clicks its set-cover button.
        touch(grid.gridView, MotionEvent.ACTION_DOWN, 20, 20);
        touch(grid.gridView, MotionEvent.ACTION_UP, 20, 20);
        // Advances looper time by 500 ms so delayed work posted by the touch runs before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Cover mode is on, so the next photo tap picks the cover instead of selecting or opening.
        assertTrue(grid.chooseCoverMode);
        tap(grid, 1, false);
        assertTrue(grid.actionMode == null);
        // No action mode was started, and the adapter's cover key is b's file path.
        assertEquals(b.getFilePath(), grid.adapter.coverKey);

        activity.onBackPressed();
        AlbumListFragment list = albums(activity);
        // Back returns to the list, where the Camera album at index 1 now reports b's file path as
        // its path.
        assertEquals(b.getFilePath(), ((LocalAlbum) list.adapter.getItem(1)).getPath());
    }

    @Test
    public void shareAfterSelectAllSendsEachPhotoOnce() throws Exception {
        // A share target for several images.
        ComponentName target = new ComponentName("com.example.share", "com.example.share.Send");
        // Registers an activity that handles SEND_MULTIPLE for images, so the share menu has a
        // target to offer at index 0.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(target);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(target, filter);

        PhotoGridFragment grid = camera();
        tap(grid, 0, true);
        // Select all grows the selection from one photo to the album's three, and the mode's title
        // shows that count.
        grid.actionMode.getMenu().performIdentifierAction(R.id.menu_select_all, 0);
        assertEquals("3", grid.actionMode.getTitle().toString());
        ShareActionProvider share = (ShareActionProvider) MenuItemCompat.getActionProvider(
                grid.actionMode.getMenu().findItem(R.id.menu_share));
        RoboSubMenu targets = new RoboSubMenu();
        // Fills a free-standing sub-menu with the share targets, as opening the share item would.
        share.onPrepareSubMenu(targets);
        ((RoboMenuItem) targets.getItem(0)).click();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals(target, sent.getComponent());
        ArrayList<Uri> uris = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The stream list holds each photo once, in grid order, even though c was selected by both
        // the long press and select all.
        assertEquals(Arrays.asList(photo(grid, 0).getUri(), photo(grid, 1).getUri(), photo(grid, 2).getUri()), uris);
    }

    /** Taps the first photo once its thumbnail shows; the details open at it. */
    private PhotoDetailsFragment details(final PhotoGridFragment grid) throws Exception {
        // Waits for the first cell's thumbnail drawable, so the tap comes after its image has
        // loaded.
        waitFor(() -> ((ImageView) grid.getGridItemView(0).findViewById(R.id.photo_image)).getDrawable()
                instanceof SquareThumbnailDrawable);
        tap(grid, 0, false);
        // The details fragment is found by its class-name tag.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(PhotoDetailsFragment.class.getName()) != null);
        return (PhotoDetailsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PhotoDetailsFragment.class.getName());
    }

    @Test
    public void photoOpensInDetailsThenPagesAndZooms() throws Exception {
        final PhotoDetailsFragment details = details(camera());
        assertEquals("c", activity.getSupportActionBar().getTitle().toString());

        // Paging to 1 updates currentPosition and sets the title to photo b.
        details.pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, details.currentPosition);
        assertEquals("b", activity.getSupportActionBar().getTitle().toString());

        // A double tap zooms in; the pager then stops paging.
        waitFor(() -> details.currentImageView() != null && details.currentImageView().getSecondaryBitmap() != null);
        BounceImageViewTouch image = details.currentImageView();
        // Two down-up pairs, 100 ms of looper time apart, form the double tap.
        for (int i = 0; i < 2; i++) {
            touch(image, MotionEvent.ACTION_DOWN, 100, 100);
            touch(image, MotionEvent.ACTION_UP, 100, 100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        waitFor(() -> details.currentImageView().getScale() > 1f);
        assertFalse(details.isAvailable());

        // Back first resets the zoom, then leaves the details.
        activity.onBackPressed();
        // The first back only resets the scale to 1, within 0.01, and leaves the details open.
        assertEquals(1f, image.getScale(), 0.01f);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(activity) instanceof PhotoGridFragment);
    }

    @Test
    public void detailsWithoutTheGridPageAndClose() throws Exception {
        activity = MainActivityTest.launch();
        // Item 1 of the newest-first list is Camera.
        LocalAlbum camera = (LocalAlbum) albums(activity).adapter.getItem(1);
        Bundle args = new Bundle();
        args.putParcelable("album", camera);
        // The details read the album and the photo list from these two keys. The list is cast to
        // Serializable so the bundle accepts it.
        args.putSerializable("data", (Serializable) LocalMediaLoader.loadPhotos(activity, camera, SortOrder.SORT_PHOTO_BY_LATEST));
        PhotoDetailsFragment details = new PhotoDetailsFragment();
        details.setArguments(args);
        String name = PhotoDetailsFragment.class.getName();
        // Added with its class name as both tag and back-stack name, directly over the album list
        // and not over a grid.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, details, name).addToBackStack(name).commit();
        shadowOf(Looper.getMainLooper()).idle();

        details.pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("b", activity.getSupportActionBar().getTitle().toString());
        // With no grid under it, back returns straight to the album list.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(activity) instanceof AlbumListFragment);
    }

    @Test
    public void playOnAGifPageOpensTheGifPlayer() throws Exception {
        // A newer photo and a one-pixel GIF in an album of their own, the newest album.
        File folder = new File(storage, "Pictures/Anim");
        // still.jpg gets the current time, so the Anim album is the newest and sorts first.
        TestMedia.writeJpeg(new File(folder, "still.jpg"), Color.RED, System.currentTimeMillis());
        File gif = new File(folder, "moving.gif");
        FileOutputStream out = new FileOutputStream(gif);
        out.write(new byte[] {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 0xff, 0, 0,
                0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b});
        // Closed before the scan so the whole file is on disk when it is read.
        out.close();
        // The GIF is dated one day (86400000 ms) earlier, so it sorts after still.jpg, at position
        // 1.
        gif.setLastModified(System.currentTimeMillis() - 86400000L);
        // Scans the folder into the provider so the loader finds the new album.
        MediaProviderStandIn.scan(RuntimeEnvironment.getApplication(), folder);

        // Album 0 is now Anim.
        PhotoDetailsFragment details = details(album(0));
        details.pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The play button is looked up in the page that holds photo view 1.
        View play = ((View) details.pagerAdapter.getPhotoView(1).getParent()).findViewById(R.id.btn_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GifActivity.class.getName(), started.getComponent().getClassName());
        // GifActivity receives the GIF's URI and the GIF type.
        assertEquals(((LocalPhoto) details.photos.get(1)).getUri(), started.getData());
        assertEquals("image/gif", started.getType());
    }
}
