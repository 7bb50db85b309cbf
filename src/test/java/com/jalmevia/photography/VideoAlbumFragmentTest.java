/*
 * Drives MainActivity's Videos screen and an album's video grid over three small video files,
 * written and scanned before each test. Each test launches the activity, opens the list from the
 * drawer, then acts through a click, a long press or an action-mode item. Because albums and
 * videos load in the background, each test then polls until the adapter shows the change. The
 * tests cover hiding and unhiding, sorting before the first load, recording, playing and deleting,
 * selecting all, choosing a cover, and returning a picked video to the caller after the activity
 * is recreated.
 */
package com.jalmevia.photography;

import static com.jalmevia.photography.MainActivityTest.content;
import static com.jalmevia.photography.MainActivityTest.launch;
import static com.jalmevia.photography.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.jalmevia.photography.data.LocalAlbum;
import com.jalmevia.photography.data.LocalVideo;
import com.jalmevia.photography.testhost.MediaProviderStandIn;
import com.jalmevia.photography.utils.CameraUtils;
import com.jalmevia.photographyws.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/**
 * The Videos screen of MainActivity (the drawer's second row) and the video grid of an album, over
 * TestMedia's photos plus the videos Movies/Holiday/h1.mp4, h2.mp4 and Movies/Party/p.mp4 (newest).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAlbumFragmentTest {

    /**
     * A fresh storage root for each test; the videos live under its Movies folder, and one test
     * uses a path below it.
     */
    private File storage;

    @Before
    public void fillMedia() throws Exception {
        storage = MainActivityTest.fresh();
        // Base time in milliseconds. Each file gets one more day (86400000 ms), so h1, h2 and p
        // fall one, two and three days after it, and p is the newest.
        long time = 1577872800000L;
        for (String name : new String[] {"Holiday/h1.mp4", "Holiday/h2.mp4", "Party/p.mp4"}) {
            File file = new File(storage, "Movies/" + name);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Sixteen zero bytes are enough for the file to exist and be scanned.
                out.write(new byte[16]);
            }
            // The increment stores the new time, which both the file and its folder then take, so
            // Holiday ends with h2's date and Party with p's.
            file.setLastModified(time += 86400000L);
            // an album's date is its folder's
            file.getParentFile().setLastModified(time);
        }
        MediaProviderStandIn.scan(RuntimeEnvironment.getApplication(), new File(storage, "Movies"));
    }

    /**
     * Clicks the drawer's second row (position 1), then polls until the Videos fragment is shown
     * with a non-empty adapter, since the albums load off the main thread.
     */
    private static VideoAlbumFragment videoAlbums(final MainActivity activity) throws Exception {
        ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
        waitFor(() -> content(activity) instanceof VideoAlbumFragment
                && ((VideoAlbumFragment) content(activity)).adapter != null
                && ((VideoAlbumFragment) content(activity)).adapter.getCount() > 0);
        return (VideoAlbumFragment) content(activity);
    }

    private static String title(VideoAlbumFragment fragment, int position) {
        return ((LocalAlbum) fragment.adapter.getItem(position)).getTitle();
    }

    /** Long-presses the album's row, which selects it, and picks the item of the action mode's menu. */
    private static void act(VideoAlbumFragment fragment, int position, int itemId) {
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt takes an index among visible children, so the adapter position is offset by
        // the first visible position.
        View row = fragment.listView.getChildAt(position - fragment.listView.getFirstVisiblePosition());
        fragment.listView.getOnItemLongClickListener().onItemLongClick(fragment.listView, row, position, position);
        // The long press must have opened the action mode; otherwise actionMode is null here.
        fragment.actionMode.getMenu().performIdentifierAction(itemId, 0);
    }

    @Test
    public void listsTheVideoAlbumsAndHidesThenUnhidesOne() throws Exception {
        MainActivity activity = launch();
        final VideoAlbumFragment fragment = videoAlbums(activity);
        // There are two albums: Party, whose folder is newest, comes first, and Holiday holds two
        // videos.
        assertEquals(2, fragment.adapter.getCount());
        assertEquals("Party", title(fragment, 0));
        assertEquals("Holiday", title(fragment, 1));
        assertEquals(2, ((LocalAlbum) fragment.adapter.getItem(1)).getCount());

        act(fragment, 0, R.id.menu_hide);
        // The hide runs in the background, and the list drops to one album once it reloads; by
        // then the action mode has closed.
        waitFor(() -> fragment.adapter.getCount() == 1);
        assertEquals("Holiday", title(fragment, 0));
        assertTrue(fragment.actionMode == null);

        // A checkable item lets the activity toggle it: the first selection shows hidden albums
        // and the second hides them again.
        RoboMenuItem showHidden = new RoboMenuItem(R.id.menu_show_hidden_album);
        showHidden.setCheckable(true);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, showHidden);
        // With hidden albums shown, Party is back in the list and the count is two.
        assertEquals(2, fragment.adapter.getCount());
        act(fragment, 0, R.id.menu_unhide);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, showHidden);
        // The second selection unchecks the item; because Party was unhidden, both albums stay
        // listed.
        waitFor(() -> !showHidden.isChecked() && fragment.adapter.getCount() == 2);
    }

    @Test
    public void aSortPickedBeforeTheAlbumsLoadLeavesTheListToLoad() throws Exception {
        MainActivity activity = launch();
        ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
        // Running the transactions at once shows the fragment before its albums load, so the
        // adapter is still null when the sort is picked.
        activity.getSupportFragmentManager().executePendingTransactions();
        final VideoAlbumFragment fragment = (VideoAlbumFragment) content(activity);
        assertTrue(fragment.adapter == null);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_sort_alphabetical));
        // Picking the sort must not drop the pending load: the list still fills with both albums.
        waitFor(() -> fragment.adapter != null && fragment.adapter.getCount() == 2);
    }

    @Test
    public void recordAVideoReservesItsFileInTheStorageDcimAndAsksTheCamera() throws Exception {
        MainActivity activity = launch();
        videoAlbums(activity);
        shadowOf(activity).clickMenuItem(R.id.menu_camera);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
        // The reserved file is expected in the public DCIM folder, named by the current four-digit
        // year with a .3gp extension.
        String year = new SimpleDateFormat("yyyy").format(new Date());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), year + ".3gp").exists());
    }

    @Test
    public void recordAVideoAsksNoCameraWhenItsFileCannotBeMade() throws Exception {
        MainActivity activity = launch();
        // a file where the folder should be: no video file can be made in it
        assertNull(CameraUtils.captureVideo(videoAlbums(activity), new File(storage, "Movies/Party/p.mp4").getPath()));
        // When captureVideo returns null, no camera activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The grid of the Holiday album (h2, then h1), opened from the video albums. */
    private static VideosFragment holiday(final MainActivity activity) throws Exception {
        VideoAlbumFragment albums = videoAlbums(activity);
        // Opens the second album, Holiday, by its adapter position; the grid then loads its videos
        // in the background.
        albums.openAlbum(1, (LocalAlbum) albums.adapter.getItem(1));
        waitFor(() -> content(activity) instanceof VideosFragment
                && ((VideosFragment) content(activity)).adapter != null);
        // Idles so the grid lays out its cells before the tests read them with getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        return (VideosFragment) content(activity);
    }

    @Test
    public void aTapPlaysAVideoOfTheAlbumAndDeleteRemovesIt() throws Exception {
        final MainActivity activity = launch();
        final VideosFragment grid = holiday(activity);
        assertEquals(2, grid.adapter.getCount());
        LocalVideo video = (LocalVideo) grid.adapter.getItem(0);
        // Holiday's grid lists h2 before h1, newest first, by the dates set in fillMedia.
        assertEquals("h2.mp4", new File(video.getFilePath()).getName());

        // the grid's first row holds the album header; the videos follow it
        int position = grid.gridView.getNumColumns();
        View cell = grid.gridView.getChildAt(position - grid.gridView.getFirstVisiblePosition());
        grid.gridView.performItemClick(cell, position, position);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(video.getUri(), play.getData());
        assertEquals("video/mp4", play.getType());
        // The intent also carries a color_index extra, expected to be 1 here; -1 is returned only
        // if the extra is missing.
        assertEquals(1, play.getIntExtra("color_index", -1));

        // A long press on the same cell starts the action mode so delete can be picked; the
        // positive button then confirms it.
        grid.gridView.getOnItemLongClickListener().onItemLongClick(grid.gridView, cell, position, position);
        grid.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits for both one remaining video and a cleared deleteInProgress flag; after that h1 is
        // left and h2 is gone from disk.
        waitFor(() -> grid.adapter.getCount() == 1 && !grid.deleteInProgress);
        assertEquals("h1.mp4", new File(((LocalVideo) grid.adapter.getItem(0)).getFilePath()).getName());
        assertFalse(new File(storage, "Movies/Holiday/h2.mp4").exists());
    }

    @Test
    public void selectAllShowsTheCountAndTheSeveralItemsMenu() throws Exception {
        VideosFragment grid = holiday(launch());
        // The action mode is started directly. Select all then picks both videos, the title shows
        // the count, and the menu for several items has no info item.
        grid.startActionMode();
        grid.actionMode.getMenu().performIdentifierAction(R.id.menu_select_all, 0);
        assertEquals("2", grid.actionMode.getTitle().toString());
        assertTrue(grid.actionMode.getMenu().findItem(R.id.menu_info) == null);
    }

    @Test
    public void aTapOnTheGridHeaderThenAVideoSetsTheAlbumCover() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().windowFocusChanged(true).get();
        VideosFragment grid = holiday(activity);
        // the header row is drawn by the grid: a tap on it clicks its set-cover button
        long now = SystemClock.uptimeMillis();
        // A down and an up at (20, 20), in the header row at the grid's top left, make a tap; the
        // looper is idled for 500 ms so the click is delivered.
        grid.gridView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        grid.gridView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(grid.chooseCoverMode);

        // One past the header row is the second video, h1, whose path becomes the adapter's cover
        // key.
        int position = grid.gridView.getNumColumns() + 1;
        grid.gridView.performItemClick(grid.gridView.getChildAt(position - grid.gridView.getFirstVisiblePosition()), position, position);
        assertEquals(((LocalVideo) grid.adapter.getItem(1)).getFilePath(), grid.adapter.coverKey);
    }

    @Test
    public void aVideoPickedAfterTheGridIsRecreatedGoesBackToTheCaller() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_PICK).setType("video/*")).setup();
        holiday(controller.get());
        final MainActivity activity = controller.recreate().get();
        waitFor(() -> content(activity) instanceof VideosFragment
                && ((VideosFragment) content(activity)).adapter != null);
        VideosFragment grid = (VideosFragment) content(activity);
        LocalVideo video = (LocalVideo) grid.adapter.getItem(0);

        int position = grid.gridView.getNumColumns();
        // Tapping the first video of the recreated grid finishes the activity with that video's
        // uri as the result data.
        grid.gridView.performItemClick(grid.gridView.getChildAt(position - grid.gridView.getFirstVisiblePosition()), position, position);
        assertTrue(activity.isFinishing());
        assertEquals(video.getUri(), shadowOf(activity).getResultIntent().getData());
    }
}
