package com.jalmevia.photography.data;

import static com.jalmevia.photography.data.MediaTasks.find;
import static com.jalmevia.photography.data.MediaTasks.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalmevia.photography.testutil.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** Image and video albums as the album screens load them, with their covers. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private File root;

    @Before
    public void setUp() throws Exception {
        root = TestMedia.setUp();
    }

    @Test
    public void imageAlbumsListedWithCountsCoversAndOrder() throws Exception {
        new File(root, "Pictures/Trips").setLastModified(1000000000000L);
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
        assertNull(camera.getPath());
        assertEquals(2, ((LocalAlbum) albums.get(1)).getCount());
        assertEquals("Camera,Trips", titles(cache.getAlbums(SortOrder.SORT_ALBUM_BY_LATEST)));
        assertEquals("Trips,Camera", titles(cache.getAlbums(SortOrder.SORT_ALBUM_BY_OLDEST)));
    }

    @Test
    public void videoAlbumsAndVideosListed() throws Exception {
        File clips = new File(root, "Movies/Clips");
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
        assertTrue(LocalMediaLoader.renameImageAlbum(context, camera, cover));
        assertEquals(cover, camera.getPath());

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
        new File(root, "Pictures/Empty").mkdirs();
        TestMedia.writeJpeg(new File(root, "Pictures/Later/f.jpg"), 0, 1577872800000L);
        assertEquals("Camera,Trips", titles(LocalMediaLoader.loadImageAlbums(context,
                SortOrder.SORT_ALBUM_BY_ALPHABETICAL).getAllAlbums()));
        // An album whose bucket has no rows (not scanned yet, or emptied) loads nothing.
        LocalAlbum later = new LocalAlbum(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "Later", "12345", null, 0, 0);
        assertNull(LocalMediaLoader.loadPhotos(context, later, SortOrder.SORT_PHOTO_BY_LATEST));
        assertNull(LocalMediaLoader.getPhotoUris(context, later));
    }
}
