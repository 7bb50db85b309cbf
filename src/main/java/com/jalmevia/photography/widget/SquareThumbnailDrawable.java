/*
 * Draws a bitmap as a square thumbnail: the constructor picks the largest centred square of the
 * bitmap, and draw scales it into a size-by-size destination at the origin. When the bitmap is
 * null or recycled, draw fills with backgroundColor instead.
 */
package com.jalmevia.photography.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class SquareThumbnailDrawable extends Drawable {

    Rect srcRect;
    Rect destRect;
    private int size;
    private Bitmap bitmap;
    private int backgroundColor;
    /**
     * Stays 1, which selects the cropped square path and makes size the reported dimensions.
     */
    private int cropMode = 1;

    public SquareThumbnailDrawable(Bitmap bitmap, int size) {
        this.bitmap = bitmap;
        setSize(size);

        if (this.bitmap != null) {
            int w = this.bitmap.getWidth();
            int h = this.bitmap.getHeight();
            int s = Math.min(w, h);
            int centerW = w / 2;
            int centerH = h / 2;
            int halfS = s / 2;
            // Centre-crop offsets: a 400x300 bitmap gives s 300, translateX 200 - 150 = 50 and
            // translateY 0, so srcRect is (50, 0, 350, 300).
            int translateX = Math.abs(centerW - halfS);
            int translateY = Math.abs(centerH - halfS);
            srcRect = new Rect(0 + translateX, 0 + translateY, 0 + s + translateX, 0 + s
                    + translateY);

        }
    }

    /**
     * Replaces destRect with a new square at the origin; the source crop is not changed, and no
     * redraw is requested here.
     */
    public final void setSize(int size) {
        this.size = size;
        this.destRect = new Rect(0, 0, size, size);
    }

    @Override
    public final void draw(Canvas canvas) {
        int mode = cropMode;
        Bitmap bitmap = this.bitmap;

        // A null bitmap also leaves srcRect null, so this check must come before the crop path.
        if (bitmap == null || bitmap.isRecycled()) {
            canvas.drawColor(this.backgroundColor);
        } else if (mode == 1) {
            canvas.drawBitmap(bitmap, this.srcRect, this.destRect, null);
        } else {
            canvas.drawBitmap(bitmap, 0f, 0f, null);
        }

    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter color) {
    }

    /**
     * With crop mode 1, all four size queries return size without reading the bitmap.
     */
    @Override
    public final int getIntrinsicWidth() {
        return cropMode == 1 ? size : bitmap.getWidth();
    }

    @Override
    public final int getIntrinsicHeight() {
        return cropMode == 1 ? size : bitmap.getHeight();
    }

    @Override
    public final int getMinimumWidth() {
        return cropMode == 1 ? size : bitmap.getWidth();
    }

    @Override
    public final int getMinimumHeight() {
        return cropMode == 1 ? size : bitmap.getHeight();
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

}
