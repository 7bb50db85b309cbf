package com.jalmevia.photography.testutil;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;

import com.jalmevia.photography.FragmentStateCache;
import com.jalmevia.photography.data.AlbumDataCache;
import com.jalmevia.photography.data.AlbumDataManager;
import com.jalmevia.photography.provider.AlbumCoverStore;
import com.jalmevia.photography.testhost.MediaProviderStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Registers the media-provider stand-in for authority "media" and fills it from generated JPEGs
 * in the test's (temporary) external storage: DCIM/Camera holds a.jpg, b.jpg and c.jpg, Pictures/Trips
 * holds d.jpg and e.jpg, taken one day apart in that order (a oldest).
 */
public final class TestMedia {

    public static final String[] CAMERA = {"a.jpg", "b.jpg", "c.jpg"};
    public static final String[] TRIPS = {"d.jpg", "e.jpg"};

    private TestMedia() {
    }

    /**
     * Registers and fills the stand-in; returns the external storage folder that holds the files.
     * The app's process-wide stores first drop what an earlier test left in them.
     */
    public static File setUp() {
        AlbumDataCache.getInstance().clear();
        FragmentStateCache.getInstance().clear();
        for (Class<?> type : new Class<?>[] {AlbumCoverStore.class, AlbumDataManager.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
        File root = Environment.getExternalStorageDirectory();
        long time = 1577872800000L; // 2020-01-01 10:00 UTC
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA};
        int i = 0;
        for (String name : CAMERA) {
            writeJpeg(new File(root, "DCIM/Camera/" + name), colors[i], time + i++ * 86400000L);
        }
        for (String name : TRIPS) {
            writeJpeg(new File(root, "Pictures/Trips/" + name), colors[i], time + i++ * 86400000L);
        }
        // Albums are ordered by their folder's time, which writing the files would leave equal.
        new File(root, "DCIM/Camera").setLastModified(time + 2 * 86400000L);
        new File(root, "Pictures/Trips").setLastModified(time + 4 * 86400000L);
        MediaProviderStandIn.scan(RuntimeEnvironment.getApplication(), root);
        return root;
    }

    /** A 64x48 JPEG of one colour, with the given file time. */
    public static File writeJpeg(File file, int color, long lastModified) {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        file.setLastModified(lastModified);
        // an album's date is its folder's: files written within one millisecond would tie
        file.getParentFile().setLastModified(lastModified);
        return file;
    }
}
