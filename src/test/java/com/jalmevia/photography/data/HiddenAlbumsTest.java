/*
 * Checks that hiding and unhiding image and video albums through their tasks changes which albums
 * the cache and manager singletons report as visible. It also checks that the hidden state holds
 * across a fresh load. Both listeners append to one shared StringBuilder, so each test can check
 * the order and number of callbacks. The load helpers run the album load task with no callback and
 * return the singleton it fills.
 */
package com.jalmevia.photography.data;

import static com.jalmevia.photography.data.MediaTasks.find;
import static com.jalmevia.photography.data.MediaTasks.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalmevia.photography.testutil.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Hiding and unhiding albums through the tasks the album screens start, and reloading after. */
@RunWith(RobolectricTestRunner.class)
public class HiddenAlbumsTest {

    /**
     * One sort order is used for every load and read, so titles come back alphabetically.
     */
    private static final SortOrder ORDER = SortOrder.SORT_ALBUM_BY_ALPHABETICAL;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared record of listener calls in order, for example "hidden;unhidden;".
     */
    private final StringBuilder calls = new StringBuilder();

    private final AlbumLoadListener imageListener = new AlbumLoadListener() {
        public void onHidden() {
            calls.append("hidden;");
        }

        public void onUnhidden() {
            calls.append("unhidden;");
        }
    };

    private final HideVideoAlbumsCallback videoListener = new HideVideoAlbumsCallback() {
        public void onHidden() {
            calls.append("hidden;");
        }

        public void onUnhidden() {
            calls.append("unhidden;");
        }
    };

    @Before
    public void setUp() throws Exception {
        TestMedia.setUp();
    }

    private AlbumDataCache loadImages() throws Exception {
        MediaTasks.run(new AlbumDataLoadTask(context, ORDER, null));
        return AlbumDataCache.getInstance();
    }

    private AlbumDataManager loadVideos() throws Exception {
        MediaTasks.run(new LoadAlbumTask(context, ORDER, null));
        return AlbumDataManager.getInstance();
    }

    @Test
    public void imageAlbumHiddenThenUnhiddenAcrossReloads() throws Exception {
        LocalAlbum trips = find(loadImages().getAlbums(ORDER), "Trips");
        // The cast to Object passes the LocalAlbum array as one parameter value.
        MediaTasks.run(HideImageAlbumsTask.hide(context, imageListener), (Object) new LocalAlbum[] {trips});
        // The visible list changes at once, without a reload.
        assertEquals("Camera", titles(AlbumDataCache.getInstance().getVisibleAlbums(ORDER)));

        // After a fresh load Trips is still left out of the visible list, while getAlbums keeps
        // it, marked as hidden.
        AlbumDataCache cache = loadImages();
        assertEquals("Camera", titles(cache.getVisibleAlbums(ORDER)));
        trips = find(cache.getAlbums(ORDER), "Trips");
        assertTrue(trips.isHidden());

        MediaTasks.run(HideImageAlbumsTask.unhide(context, imageListener), (Object) new LocalAlbum[] {trips});
        assertEquals("Camera,Trips", titles(loadImages().getVisibleAlbums(ORDER)));
        assertEquals("hidden;unhidden;", calls.toString());
    }

    @Test
    public void videoAlbumHiddenThenUnhiddenAcrossReloads() throws Exception {
        File root = android.os.Environment.getExternalStorageDirectory();
        MediaTasks.addVideo(context, new File(root, "Movies/Clips/x.mp4"), 1577872800000L, 5000);
        // A video in DCIM/Camera makes a second album, Camera, which stays visible.
        MediaTasks.addVideo(context, new File(root, "DCIM/Camera/v.mp4"), 1577872800000L, 5000);
        LocalAlbum clips = find(loadVideos().getAlbums(ORDER), "Clips");
        MediaTasks.run(HideVideoAlbumsTask.hide(context, videoListener), (Object) new LocalAlbum[] {clips});
        assertEquals("Camera", titles(AlbumDataManager.getInstance().getVisibleAlbums(ORDER)));

        AlbumDataManager manager = loadVideos();
        assertEquals("Camera", titles(manager.getVisibleAlbums(ORDER)));
        clips = find(manager.getAlbums(ORDER), "Clips");
        assertTrue(clips.isHidden());

        MediaTasks.run(HideVideoAlbumsTask.unhide(context, videoListener), (Object) new LocalAlbum[] {clips});
        assertEquals("Camera,Clips", titles(loadVideos().getVisibleAlbums(ORDER)));
        assertEquals("hidden;unhidden;", calls.toString());
    }

    @Test
    public void everyAlbumHiddenLeavesNothingVisible() throws Exception {
        AlbumDataCache cache = loadImages();
        // Every loaded album is hidden in one call.
        MediaTasks.run(HideImageAlbumsTask.hide(context, imageListener),
                (Object) cache.getAlbums(ORDER).toArray(new LocalAlbum[0]));
        cache = loadImages();
        // The visible list is empty while the full list is unchanged.
        assertEquals("", titles(cache.getVisibleAlbums(ORDER)));
        assertEquals("Camera,Trips", titles(cache.getAlbums(ORDER)));
        assertTrue(find(cache.getAlbums(ORDER), "Camera").isHidden());
    }

    @Test
    public void hideWithoutAlbumsStillReportsBack() throws Exception {
        // A null album array still reaches the listener's onHidden, once for images and once for
        // videos.
        MediaTasks.run(HideImageAlbumsTask.hide(context, imageListener), (Object) null);
        MediaTasks.run(HideVideoAlbumsTask.hide(context, videoListener), (Object) null);
        assertEquals("hidden;hidden;", calls.toString());
    }
}
