/*
 * Checks the Camera album's photos as AlbumLoader returns them, and what delete and rotate leave
 * behind. Each test starts from media seeded by TestMedia.setUp, then finds the Camera album. The
 * sort test compares the loader's output for each SortOrder with LocalMediaLoader.sortPhotos
 * applied to a reversed copy. The other test checks that deletion and rotation reach the file, its
 * EXIF data and the provider row.
 */
package com.jalmevia.photography.data;

import static com.jalmevia.photography.data.MediaTasks.find;
import static com.jalmevia.photography.data.MediaTasks.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.provider.MediaStore.Images;

import com.jalmevia.photography.testutil.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An album's photos as the grid loads them, sorted, deleted and rotated. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private File root;
    private LocalAlbum camera;

    @Before
    public void setUp() throws Exception {
        root = TestMedia.setUp();
        // The album is looked up again for every test, so each test starts from freshly seeded
        // media; find returns null if no album is titled Camera.
        camera = find(LocalMediaLoader.loadImageAlbums(context, null).getAllAlbums(), "Camera");
    }

    private List load(SortOrder order) {
        // loadInBackground is called directly on the test thread, so the result is ready without a
        // loader manager.
        return new AlbumLoader(camera, context, order).loadInBackground();
    }

    @Test
    public void photosOfAnAlbumInEachSortOrder() {
        // a.jpg becomes the newest taken, so the name order differs from the date orders.
        ContentValues values = new ContentValues();
        values.put(Images.Media.DATE_TAKEN, 1600000000000L);
        // Rows are matched by TITLE, which holds the name without its extension ("a" for a.jpg).
        context.getContentResolver().update(Images.Media.EXTERNAL_CONTENT_URI, values,
                Images.Media.TITLE + "=?", new String[] {"a"});
        String[][] expected = {
            {"SORT_PHOTO_BY_ALPHABETICAL", "a,b,c"},
            {"SORT_PHOTO_BY_LATEST", "a,c,b"},
            {"SORT_PHOTO_BY_OLDEST", "b,c,a"},
        };
        for (String[] row : expected) {
            SortOrder order = SortOrder.valueOf(row[0]);
            List photos = load(order);
            // row[0] is the assertion message, so a failure names the order that broke.
            assertEquals(row[0], row[1], titles(photos));
            // The grid re-sorts in memory with the order's comparator: the same rule.
            List shuffled = new ArrayList(photos);
            // Reversing gives sortPhotos an input that is not already in the expected order, so
            // passing shows it really reorders.
            Collections.reverse(shuffled);
            LocalMediaLoader.sortPhotos(shuffled, order);
            assertEquals(row[0], row[1], titles(shuffled));
        }
    }

    @Test
    public void deleteAndRotateReachTheProvider() throws Exception {
        List photos = load(SortOrder.SORT_PHOTO_BY_OLDEST);
        // Fresh media in oldest-first order is a, b, c, as the later check "a,c" after deleting b
        // confirms.
        LocalPhoto a = (LocalPhoto) photos.get(0);
        LocalPhoto b = (LocalPhoto) photos.get(1);
        assertTrue(LocalMediaLoader.deletePhotos(context, Collections.singletonList(b)));
        assertEquals("a,c", titles(load(SortOrder.SORT_PHOTO_BY_OLDEST)));
        assertFalse(new File(root, "DCIM/Camera/b.jpg").exists());
        // The albums are loaded again rather than reading camera, whose count was taken before the
        // deletion.
        assertEquals(2, find(LocalMediaLoader.loadImageAlbums(context, null).getAllAlbums(), "Camera").getCount());

        assertTrue(LocalMediaLoader.rotatePhotos(context, new LocalPhoto[] {a}, 90));
        assertEquals(90, orientationOf(a));
        // The rotation is written into the JPEG's EXIF orientation tag as well as the provider
        // row.
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, new ExifInterface(a.getFilePath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        // 90 - 180 wraps to 270.
        assertTrue(LocalMediaLoader.rotatePhotos(context, new LocalPhoto[] {a}, -180));
        // Rotation is relative to the stored value: 90 + (-180) = -90, which wraps to 270.
        assertEquals(270, orientationOf(a));
        // Reloading shows the new orientation reaching LocalPhoto.getRotation through the loader.
        assertEquals(270, ((LocalPhoto) load(SortOrder.SORT_PHOTO_BY_OLDEST).get(0)).getRotation());
    }

    private int orientationOf(LocalPhoto photo) {
        // Reads the ORIENTATION column straight from the provider by the photo's URI. The row is
        // assumed to exist, because moveToFirst's result is not checked.
        Cursor c = context.getContentResolver().query(photo.getUri(),
                new String[] {Images.Media.ORIENTATION}, null, null, null);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }
}
