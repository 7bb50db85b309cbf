package com.jalmevia.photography.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.jalmevia.photography.data.LocalAlbum;
import com.jalmevia.photography.data.LocalMediaLoader;
import com.jalmevia.photography.data.LocalPhoto;
import com.jalmevia.photography.data.LocalVideo;
import com.jalmevia.photography.loader.cache.CacheKeys;
import com.jalmevia.photography.loader.cache.TestJpegs;
import com.jalmevia.photography.testhost.MediaProviderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads through ImageLoader and LoadRequestBuilder with image sources made like the adapters'.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    /**
     * The Robolectric application, used for storage, resources, the cache and the sources' decode
     * helpers.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Like PhotoGridAdapter (grid) or ThumbnailLoadCallback (screen-sized details image). */
    private class PhotoSource implements ImageSource {
        /**
         * When true, the source decodes the grid thumbnail under photoKey; when false, the
         * screen-sized image under premiumKey.
         */
        final boolean grid;
        /**
         * Counts calls to fetchCached, so a test can tell a cache hit (count unchanged) from a
         * fresh decode.
         */
        final AtomicInteger decodes = new AtomicInteger();

        PhotoSource(boolean grid) {
            this.grid = grid;
        }

        public String getKey(Object item) {
            return grid ? CacheKeys.photoKey((LocalPhoto) item) : CacheKeys.premiumKey((LocalPhoto) item);
        }

        public Bitmap fetchCached(Object item) {
            // Fails the load if the decode runs on the main looper, so a passing photo test also
            // shows the decode ran on another thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("decoding on the UI thread");
            }
            decodes.incrementAndGet();
            LocalPhoto photo = (LocalPhoto) item;
            return grid ? BitmapUtils.loadPhoto(context, photo) : BitmapUtils.loadPhotoWithMode(context, photo, false);
        }

        public Bitmap fetchOriginal(Object item) {
            LocalPhoto photo = (LocalPhoto) item;
            // Only the grid source falls back to the file's EXIF thumbnail, turned by the photo's
            // rotation; the screen-sized source has nothing to fall back on.
            return grid ? BitmapUtils.exifThumbnail(photo.getFilePath(), photo.getRotation()) : null;
        }

        public void showBitmap(String key, Bitmap bitmap, ImageView view, Object cookie) {
            view.setImageBitmap(bitmap);
        }
    }

    /** Like VideoGridAdapter. */
    private class VideoSource implements ImageSource {
        public String getKey(Object item) {
            return CacheKeys.videoKey((LocalVideo) item);
        }

        public Bitmap fetchCached(Object item) {
            return BitmapUtils.loadVideoThumbnail(context, (LocalVideo) item);
        }

        /**
         * Videos offer no embedded thumbnail here, so fetchCached is the only way this source
         * yields a bitmap.
         */
        public Bitmap fetchOriginal(Object item) {
            return null;
        }

        public void showBitmap(String key, Bitmap bitmap, ImageView view, Object cookie) {
            view.setImageBitmap(bitmap);
        }
    }

    /** An 800x600 JPEG whose EXIF says "rotate 90", alone in its album, as the grid loads it. */
    private LocalPhoto photo(String name) throws Exception {
        Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        dir.mkdirs();
        // The name serves as both folder and file name, so each test gets its own single-image
        // album.
        TestJpegs.write(new File(dir, name + ".jpg"), 800, 600, 6, 0);
        MediaProviderStandIn.scan(context, dir);
        // bucket id as the media store computes it from the folder
        String bucket = String.valueOf(dir.getPath().toLowerCase(Locale.ROOT).hashCode());
        LocalAlbum album = new LocalAlbum(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name, bucket, null, 0, 1);
        return (LocalPhoto) LocalMediaLoader.loadPhotos(context, album, null).get(0);
    }

    /**
     * Returns the view at once; the bitmap may already be set from memory or arrive later from the
     * loader, so callers either read shown() directly or wait in awaitBitmap(). Passing false for
     * cache calls disableCache().
     */
    private static ImageView load(ImageLoader loader, Object item, ImageSource source, boolean cache) {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        LoadRequestBuilder builder = new LoadRequestBuilder(loader).setTag(item).setImageView(view)
                .setSource(source).setFade(true);
        if (!cache) {
            builder.disableCache();
        }
        builder.setPosition(0).load();
        return view;
    }

    private static Bitmap awaitBitmap(ImageView view) throws InterruptedException {
        // Up to 3000 rounds of 10 ms, about 30 seconds, each idling the main looper so a result
        // posted from the worker gets shown.
        for (int i = 0; i < 3000 && shown(view) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no bitmap shown", shown(view));
        return shown(view);
    }

    private static Bitmap shown(ImageView view) {
        // Gives null while the view holds no drawable or one that is not a BitmapDrawable, which
        // keeps the wait loop going.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void gridThumbnailAndScreenImageAreDecodedUpright() throws Exception {
        ImageLoader loader = new ImageLoader(context, 9);
        LocalPhoto photo = photo("a");

        // 800x600 turned by 90 and sampled by 2 for the grid
        Bitmap thumb = awaitBitmap(load(loader, photo, new PhotoSource(true), true));
        // 800x600 turned upright becomes 600x800; halved for the grid, that is 300 wide and 400
        // high.
        assertEquals(300, thumb.getWidth());
        assertEquals(400, thumb.getHeight());

        // Loaded with the cache off, the screen image must still come out portrait and scaled to
        // the display height.
        Bitmap full = awaitBitmap(load(loader, photo, new PhotoSource(false), false));
        assertTrue(full.getHeight() > full.getWidth());
        assertEquals(context.getResources().getDisplayMetrics().heightPixels, full.getHeight());
        // Nothing went into memory under the screen key, because this request disabled the cache.
        assertNull(BitmapCache.getInstance(context).getFromMemory(CacheKeys.premiumKey(photo)));
    }

    @Test
    public void secondRequestIsServedFromMemoryThenDisk() throws Exception {
        ImageLoader loader = new ImageLoader(context, 9);
        LocalPhoto photo = photo("b");
        PhotoSource source = new PhotoSource(true);
        Bitmap first = awaitBitmap(load(loader, photo, source, true));

        // from memory at once, on the UI thread
        ImageView again = load(loader, photo, source, true);
        // assertSame with no waiting shows the hit was delivered synchronously and is the very
        // same Bitmap object.
        assertSame(first, shown(again));

        BitmapCache cache = BitmapCache.getInstance(context);
        String key = CacheKeys.photoKey(photo);
        // The disk copy appears separately from the first load, so poll for it before dropping the
        // memory entry; otherwise the next load could find neither level filled and decode again.
        for (int i = 0; i < 3000 && cache.getFromDisk(key) == null; i++) {
            Thread.sleep(10);
        }
        // Drops the memory entry; the disk entry has to survive for the next load to be served
        // from disk.
        cache.remove(key);
        Bitmap fromDisk = awaitBitmap(load(loader, photo, source, true));
        assertEquals(300, fromDisk.getWidth());
        // Still one decode: the third load read the 300-wide thumbnail back from disk instead of
        // calling fetchCached.
        assertEquals(1, source.decodes.get());
    }

    @Test
    public void removalAfterDeleteDropsTheCachedBitmap() throws Exception {
        ImageLoader loader = new ImageLoader(context, 9);
        LocalPhoto photo = photo("c");
        PhotoSource source = new PhotoSource(true);
        awaitBitmap(load(loader, photo, source, true));
        BitmapCache cache = BitmapCache.getInstance(context);
        String key = CacheKeys.photoKey(photo);
        // Waits until the disk entry exists, so the removal below is shown to clear a real disk
        // copy.
        for (int i = 0; i < 3000 && cache.getFromDisk(key) == null; i++) {
            Thread.sleep(10);
        }

        BitmapUtils.removeCachedPhoto(context, photo);

        assertNull(cache.getFromMemory(key));
        assertNull(cache.getFromDisk(key));
        awaitBitmap(load(loader, photo, source, true));
        // With both levels empty, the next load decodes again and the count goes from 1 to 2.
        assertEquals(2, source.decodes.get());
    }

    @Test
    public void videoThumbnailIsLoaded() throws Exception {
        String path = new File(context.getFilesDir(), "v.mp4").getPath();
        // The shadow retriever answers for this path alone; no file is written there.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        LocalVideo video = new LocalVideo(null, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 4, "1", "v", "v", path,
                "b", null, "video/mp4", 2000, 1, 1, 1, "320x240");

        Bitmap thumb = awaitBitmap(load(new ImageLoader(context, 9), video, new VideoSource(), true));
        // The shown thumbnail keeps the registered frame's width of 320 and must not be recycled
        // once it is in the view.
        assertEquals(320, thumb.getWidth());
        assertFalse(thumb.isRecycled());
    }
}
