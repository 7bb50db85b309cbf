/*
 * Checks how image and video albums load from the media set up by TestMedia: their titles, counts,
 * default and custom covers and sort orders, plus the per-album photo and video loaders. Each load
 * task goes through MediaTasks.run, and the cache or manager singleton is read as soon as the call
 * returns. Further tests cover empty buckets, null names in alphabetical order, deleting albums
 * that lack a bucket id, and leaving no cursor open.
 */
package com.jalmevia.photography.data;

import static com.jalmevia.photography.data.MediaTasks.find;
import static com.jalmevia.photography.data.MediaTasks.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.MediaStore;

import com.jalmevia.photography.testutil.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Image and video albums as the album screens load them, with their covers. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Root of the test storage that TestMedia fills.
     */
    private File root;

    @Before
    public void setUp() throws Exception {
        root = TestMedia.setUp();
    }

    @Test
    public void imageAlbumsListedWithCountsCoversAndOrder() throws Exception {
        // Dates the Trips folder to 1000000000000 ms, older than Camera, so Camera comes first by
        // latest and Trips comes first by oldest.
        new File(root, "Pictures/Trips").setLastModified(1000000000000L);
        // A one-element array lets the anonymous callback record that it ran.
        final boolean[] done = new boolean[1];
        MediaTasks.run(new AlbumDataLoadTask(context, SortOrder.SORT_ALBUM_BY_ALPHABETICAL,
                new AlbumDataLoadCallback() {
                    public void onComplete() {
                        done[0] = true;
                    }
                }));
        assertTrue(done[0]);
        AlbumDataCache cache = AlbumDataCache.getInstance();
        List albums = cache.getVisibleAlbums(SortOrder.SORT_ALBUM_BY_ALPHABETICAL);
        assertEquals("Camera,Trips", titles(albums));
        LocalAlbum camera = (LocalAlbum) albums.get(0);
        assertEquals(3, camera.getCount());
        // The default cover is the oldest photo; no custom cover yet.
        assertEquals(new File(root, "DCIM/Camera/a.jpg").getPath(), camera.getVolumeName());
        // getPath holds the custom cover, which stays null until one is set.
        assertNull(camera.getPath());
        assertEquals(2, ((LocalAlbum) albums.get(1)).getCount());
        assertEquals("Camera,Trips", titles(cache.getAlbums(SortOrder.SORT_ALBUM_BY_LATEST)));
        assertEquals("Trips,Camera", titles(cache.getAlbums(SortOrder.SORT_ALBUM_BY_OLDEST)));
    }

    @Test
    public void videoAlbumsAndVideosListed() throws Exception {
        File clips = new File(root, "Movies/Clips");
        // Two clips a day apart (1577872800000 and 1577959200000 ms), lasting 5000 and 7000 ms; y
        // is the newer one.
        MediaTasks.addVideo(context, new File(clips, "x.mp4"), 1577872800000L, 5000);
        MediaTasks.addVideo(context, new File(clips, "y.mp4"), 1577959200000L, 7000);
        final boolean[] done = new boolean[1];
        MediaTasks.run(new LoadAlbumTask(context, SortOrder.SORT_ALBUM_BY_ALPHABETICAL, new AlbumLoadCallback() {
            public void onLoaded() {
                done[0] = true;
            }
        }));
        assertTrue(done[0]);
        List albums = AlbumDataManager.getInstance().getVisibleAlbums(null);
        assertEquals("Clips", titles(albums));
        LocalAlbum album = (LocalAlbum) albums.get(0);
        assertEquals(2, album.getCount());
        // The default cover of a video album is its newest video.
        assertEquals(new File(clips, "y.mp4").getPath(), album.getVolumeName());

        // Loads the album's videos oldest first, so x comes before y.
        List videos = (List) new AlbumListLoader(album, context, SortOrder.SORT_VIDEO_BY_OLDEST).loadInBackground();
        assertEquals("x,y", titles(videos));
        LocalVideo x = (LocalVideo) videos.get(0);
        assertEquals(5000, x.getDuration());
        assertEquals(1000, x.getSize());
        assertEquals(640, x.getWidth());
        assertEquals(1577872800000L, x.getDateTaken());
        assertEquals(new File(clips, "x.mp4").getPath(), x.getFilePath());
        assertEquals("x,y", titles(LocalMediaLoader.loadVideos(context, album, SortOrder.SORT_VIDEO_BY_ALPHABETICAL)));
        assertEquals("y,x", titles(LocalMediaLoader.loadVideos(context, album, SortOrder.SORT_VIDEO_BY_LATEST)));
    }

    @Test
    public void albumCoverSetThenReadBack() throws Exception {
        LocalAlbum camera = find(LocalMediaLoader.loadImageAlbums(context, null).getAllAlbums(), "Camera");
        String cover = new File(root, "DCIM/Camera/c.jpg").getPath();
        // renameImageAlbum stores the custom cover here; it returns true and updates the album
        // object's path at once.
        assertTrue(LocalMediaLoader.renameImageAlbum(context, camera, cover));
        assertEquals(cover, camera.getPath());

        // A fresh load reads the cover back from storage, and Trips, which was never given one,
        // keeps null.
        List albums = LocalMediaLoader.loadImageAlbums(context, null).getAllAlbums();
        assertEquals(cover, find(albums, "Camera").getPath());
        assertNull(find(albums, "Trips").getPath());
        // Setting it again replaces it.
        String other = new File(root, "DCIM/Camera/b.jpg").getPath();
        assertTrue(LocalMediaLoader.renameImageAlbum(context, camera, other));
        assertEquals(other, find(LocalMediaLoader.loadImageAlbums(context, null).getAllAlbums(), "Camera").getPath());
    }

    @Test
    public void foldersWithoutMediaRowsGiveNoAlbumAndNoPhotos() throws Exception {
        // Neither an empty folder nor a JPEG written without a media row adds an album.
        new File(root, "Pictures/Empty").mkdirs();
        TestMedia.writeJpeg(new File(root, "Pictures/Later/f.jpg"), 0, 1577872800000L);
        assertEquals("Camera,Trips", titles(LocalMediaLoader.loadImageAlbums(context,
                SortOrder.SORT_ALBUM_BY_ALPHABETICAL).getAllAlbums()));
        // An album whose bucket has no rows (not scanned yet, or emptied) loads nothing.
        LocalAlbum later = new LocalAlbum(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "Later", "12345", null, 0, 0);
        // For a bucket without rows, both loaders return null, not an empty list.
        assertNull(LocalMediaLoader.loadPhotos(context, later, SortOrder.SORT_PHOTO_BY_LATEST));
        assertNull(LocalMediaLoader.getPhotoUris(context, later));
    }

    @Test
    public void itemsWithoutNameSortFirstByName() {
        List albums = new ArrayList(Arrays.asList(album(null, "1"), album("b", "2"), album("A", "3")));
        // A null title sorts first, ahead of A and b; the photo and video sorts below follow the
        // same rule.
        Collections.sort(albums, SortOrder.SORT_ALBUM_BY_ALPHABETICAL.createComparator());
        assertEquals("null,A,b", titles(albums));
        List photos = new ArrayList();
        List videos = new ArrayList();
        for (String name : new String[] {null, "b", "A"}) {
            photos.add(new LocalPhoto(null, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1, name, name,
                    "/p.jpg", "1", "b", "image/jpeg", 0, 0, 0));
            videos.add(new LocalVideo(null, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1, "1", name, name,
                    "/v.mp4", "b", null, "video/mp4", 0, 0, 0, 0, null));
        }
        LocalMediaLoader.sortPhotos(photos, SortOrder.SORT_PHOTO_BY_ALPHABETICAL);
        LocalMediaLoader.sortVideos(videos, SortOrder.SORT_VIDEO_BY_ALPHABETICAL);
        assertEquals("null,A,b", titles(photos));
        assertEquals("null,A,b", titles(videos));
    }

    private static LocalAlbum album(String name, String bucketId) {
        return new LocalAlbum(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name, bucketId, null, 0, 0);
    }

    @Test
    public void deletingAlbumsPassesOverOneWithoutBucketId() throws Exception {
        // An album with a null bucket id is passed over while Trips in the same call is deleted,
        // and a call with only the null-id album still returns true.
        final LocalAlbum none = album("None", null);
        final LocalAlbum trips = find(LocalMediaLoader.loadImageAlbums(context, null).getAllAlbums(), "Trips");
        final boolean[] deleted = new boolean[1];
        // On its own thread: a delete that never ends fails the test rather than hanging it.
        Thread delete = new Thread() {
            public void run() {
                deleted[0] = LocalMediaLoader.deleteAlbums(context, new LocalAlbum[] {none, trips}, false)
                        && LocalMediaLoader.deleteAlbums(context, new LocalAlbum[] {none}, false);
            }
        };
        // As a daemon, a stuck delete cannot keep the JVM running; join waits at most 20 s.
        delete.setDaemon(true);
        delete.start();
        delete.join(20000);
        assertTrue(deleted[0]);
        // Only Camera is left after Trips is deleted.
        assertEquals("Camera", titles(LocalMediaLoader.loadImageAlbums(context, null).getAllAlbums()));
    }

    @Test
    public void loadingAnAlbumClosesItsCursors() throws Exception {
        MediaTasks.addVideo(context, new File(root, "Movies/Clips/x.mp4"), 1577872800000L, 5000);
        List all = LocalMediaLoader.loadImageAlbums(context, null).getAllAlbums();
        LocalAlbum clips = find(LocalMediaLoader.loadVideoAlbums(context, null).getAllAlbums(), "Clips");
        LocalAlbum empty = album("Later", "12345");
        // Clears the close-guard errors recorded so far, so only the cursors of the loads below
        // count.
        ShadowCloseGuard.reset();
        // Loads a bucket with rows and one without, so both outcomes of each loader run.
        for (LocalAlbum album : new LocalAlbum[] {find(all, "Camera"), empty}) {
            LocalMediaLoader.loadPhotos(context, album, null);
            LocalMediaLoader.getPhotoUris(context, album);
        }
        for (LocalAlbum album : new LocalAlbum[] {clips, empty}) {
            LocalMediaLoader.loadVideos(context, album, null);
            LocalMediaLoader.getVideoUris(context, album);
        }
        // A cursor left unclosed would be reported as a close-guard error.
        assertEquals(0, ShadowCloseGuard.getErrors().size());
    }
}
