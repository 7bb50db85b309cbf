/*
 * Checks rules kept by the loader's cache package: cache keys differ across kinds of image, files,
 * changed files and rotations, and carry no path separator. It also checks that a mark and reset
 * on MarkableInputStream survive an EXIF read and a bounds-only decode, and that ExifReader
 * reports orientation 0 when an image has no EXIF.
 */
package com.jalmevia.photography.loader.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.jalmevia.photography.data.LocalPhoto;
import com.jalmevia.photography.data.LocalVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class LoaderRulesTest {

    @Test
    public void cacheKeysDifferByKindFileDateAndRotation() {
        Uri base = Uri.parse("content://media/external/images/media");
        LocalPhoto photo = new LocalPhoto(null, base, 1, "a", "a", "/sdcard/DCIM/a.jpg", "1", "b", "image/jpeg", 0, 10, 10);
        LocalPhoto other = new LocalPhoto(null, base, 2, "b", "b", "/sdcard/DCIM/b.jpg", "1", "b", "image/jpeg", 0, 10, 10);
        // Same id and path as photo, differing only in the last two constructor values.
        LocalPhoto newer = new LocalPhoto(null, base, 1, "a", "a", "/sdcard/DCIM/a.jpg", "1", "b", "image/jpeg", 0, 20, 20);
        // A video sharing photo's id and path, so only the kind of media can set their keys apart.
        LocalVideo video = new LocalVideo(null, base, 1, "1", "a", "a", "/sdcard/DCIM/a.jpg", "b", null, "video/mp4", 1, 10, 10, 1, "1x1");
        String[] keys = {CacheKeys.photoKey(photo), CacheKeys.premiumKey(photo), CacheKeys.largeKey(photo),
                CacheKeys.videoKey(video), CacheKeys.photoKey(other), CacheKeys.photoKey(newer)};
        // The set drops duplicates, so equal sizes mean all six keys are distinct.
        assertEquals(keys.length, new HashSet<String>(Arrays.asList(keys)).size());
        for (String key : keys) {
            assertFalse(key, key.contains(File.separator));
        }

        // Rotation is read when the key is built, so changing it has to change the grid key.
        photo.setRotation(90);
        assertNotEquals(keys[0], CacheKeys.photoKey(photo));
    }

    @Test
    public void boundsDecodeRewindsForTheRealDecode() throws Exception {
        // An EXIF block larger than the pooled buffer and than a decoder's own mark
        byte[] jpeg = TestJpegs.jpeg(80, 60, 6, 40000);
        // The stream reads through a buffer taken from BufferPool.
        MarkableInputStream in = new MarkableInputStream(new ByteArrayInputStream(jpeg), BufferPool.obtain());
        ExifReader reader = new ExifReader(in);
        // A second, smaller mark follows the first; reset must still return to the image start
        // after the orientation read.
        in.mark(5242880);
        in.mark(1024);
        assertEquals(90, BitmapConfig.exifToDegrees(reader.readOrientation()));
        in.reset();

        BitmapFactory.Options ops = BitmapConfig.createOptions();
        ops.inJustDecodeBounds = true;
        // The bounds-only decode reads the header, yet the following reads must begin again at the
        // JPEG start-of-image marker.
        BitmapConfig.decodeStream(in, ops);
        assertEquals(80, ops.outWidth);
        // back at the start of the image for the real decode
        assertEquals(0xFF, in.read());
        assertEquals(0xD8, in.read());
    }

    @Test
    public void exifReaderGivesZeroWithoutExif() throws Exception {
        File file = TestJpegs.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "plain.jpg"), 40, 30, 0, 0);
        FileInputStream in = new FileInputStream(file);
        assertEquals(0, new ExifReader(in).readOrientation());
        in.close();
        // Bytes with a GIF header are not a JPEG and still yield 0, not an exception.
        assertEquals(0, new ExifReader(new ByteArrayInputStream("GIF89a....".getBytes())).readOrientation());
    }
}
