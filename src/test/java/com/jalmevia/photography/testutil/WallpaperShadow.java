package com.jalmevia.photography.testutil;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The host's wallpaper service, in place of Robolectric's own WallpaperManager shadow, which
 * cannot load on SDK 35 (it names a class that SDK 36 added). It keeps the wallpaper bitmap and
 * the desired size. Use with {@code @Config(shadows = WallpaperShadow.class)}.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {
    private static Bitmap bitmap;
    private static int width = -1;
    private static int height = -1;

    @Implementation
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        bitmap = fullImage;
        return 1;
    }

    @Implementation
    protected void suggestDesiredDimensions(int minimumWidth, int minimumHeight) {
        width = minimumWidth;
        height = minimumHeight;
    }

    @Implementation
    protected int getDesiredMinimumWidth() {
        return width;
    }

    @Implementation
    protected int getDesiredMinimumHeight() {
        return height;
    }

    /** The bitmap last set as the wallpaper. */
    public static Bitmap getBitmap() {
        return bitmap;
    }

    @Resetter
    public static void reset() {
        bitmap = null;
        width = -1;
        height = -1;
    }
}
