/*
 * Draws a bitmap into its bounds, placed by a gravity, using the bitmap's size scaled to the
 * screen density and a paint fetched on each draw from an optional PaintProvider. The destination
 * rectangle is recomputed lazily: onBoundsChange marks it dirty, and the next draw applies the
 * gravity once and clears the flag.
 */
package com.jalmevia.photography.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

public final class GravityBitmapDrawable extends Drawable {

    /**
     * Set only in the constructor, to FILL, so the destination rectangle always equals the full
     * bounds.
     */
    private int gravity;
    private Bitmap bitmap;
    private PaintProvider paintProvider;
    private Rect destRect;
    private int densityDpi;
    private int scaledWidth;
    private int scaledHeight;
    private boolean dirty;

    public GravityBitmapDrawable(Resources res, Bitmap bitmap,
                                 PaintProvider paintProvider) {
        this.gravity = Gravity.FILL;
        this.destRect = new Rect();
        densityDpi = res.getDisplayMetrics().densityDpi;
        this.bitmap = bitmap;
        this.paintProvider = paintProvider;
        if (this.bitmap != null) {
            scaledWidth = this.bitmap
                    .getScaledWidth(densityDpi);
            scaledHeight = this.bitmap
                    .getScaledHeight(densityDpi);
        } else {
            // An intrinsic size of -1 tells layout code that the drawable has no intrinsic
            // dimensions.
            scaledWidth = scaledHeight = -1;
        }
    }

    @Override
    protected final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.dirty = true;
    }

    @Override
    public final void draw(Canvas canvas) {
        Bitmap bitmap = this.bitmap;
        PaintProvider paintProvider = this.paintProvider;
        if (bitmap != null && !bitmap.isRecycled()) {
            // dirty starts false, so destRect stays the empty rectangle until a bounds change has
            // been seen.
            if (dirty) {
                Gravity.apply(gravity, scaledWidth, scaledHeight,
                        getBounds(), destRect);
                this.dirty = false;
            }
            // A null source rectangle draws the whole bitmap scaled into destRect; a null or
            // recycled bitmap draws nothing at all.
            canvas.drawBitmap(bitmap, null, destRect,
                    (paintProvider != null) ? paintProvider.getPaint()
                            : null);
        }
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    /**
     * Alpha and colour filter calls have no effect here; only the provider's paint changes how the
     * bitmap is drawn.
     */
    @Override
    public final void setAlpha(int alpha) {

    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public final int getIntrinsicHeight() {
        return this.scaledHeight;
    }

    @Override
    public final int getIntrinsicWidth() {
        return this.scaledWidth;
    }

}
