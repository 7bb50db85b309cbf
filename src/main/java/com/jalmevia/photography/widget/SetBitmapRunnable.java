/*
 * Holds the arguments of one ImageViewTouch.setBitmap call so the call can be made later by
 * whoever runs it; the bitmap reference is kept until then.
 */
package com.jalmevia.photography.widget;

import android.graphics.Bitmap;

final class SetBitmapRunnable implements Runnable {
    final ImageViewTouch imageView;
    private final Bitmap bitmap;
    private final int bitmapIndex;
    private final boolean reset;
    private final boolean recycle;

    SetBitmapRunnable(ImageViewTouch imageView, Bitmap bitmap, int bitmapIndex, boolean reset,
                      boolean recycle) {
        this.imageView = imageView;
        this.bitmap = bitmap;
        this.bitmapIndex = bitmapIndex;
        this.reset = reset;
        this.recycle = recycle;
    }

    @Override
    public final void run() {
        // Passes the stored flags on unchanged; setBitmap decides what reset and recycle do.
        imageView.setBitmap(bitmap, bitmapIndex, reset, recycle);
    }
}
