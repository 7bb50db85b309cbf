package com.jalmevia.photography.widget;

import android.graphics.Bitmap;

/**
 * Captures setBitmap arguments at construction so the call can be posted to the view and run
 * later.
 */
final class SetBitmapRunnable implements Runnable {
    final ImageViewTouch imageView;
    private final Bitmap bitmap;
    private final int rotation;
    private final boolean animate;
    private final boolean center;

    SetBitmapRunnable(ImageViewTouch imageView, Bitmap bitmap, int rotation, boolean animate,
                      boolean center) {
        this.imageView = imageView;
        this.bitmap = bitmap;
        this.rotation = rotation;
        this.animate = animate;
        this.center = center;
    }

    @Override
    public final void run() {
        imageView.setBitmap(bitmap, rotation, animate, center);
    }
}
