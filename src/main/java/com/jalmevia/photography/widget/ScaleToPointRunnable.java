/*
 * Animates zoom about a fixed pivot for 300 ms, growing the scale linearly by scaleSpeed per
 * millisecond and reposting itself to the view until the time is used up.
 */
package com.jalmevia.photography.widget;

final class ScaleToPointRunnable implements Runnable {
    private final float duration;
    final ImageViewTouch imageView;
    private final long startTime;
    private final float startScale;
    private final float scaleSpeed;
    private final float pivotX;
    private final float pivotY;

    ScaleToPointRunnable(ImageViewTouch imageView, long startTime, float startScale, float scaleSpeed,
                         float pivotX, float pivotY) {
        this.imageView = imageView;
        this.duration = 300;
        this.startTime = startTime;
        this.startScale = startScale;
        this.scaleSpeed = scaleSpeed;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    public final void run() {

        long now = System.currentTimeMillis();
        // Elapsed time is clamped so the last frame lands exactly on the end scale, e.g. start 1
        // with speed 0.002 ends at 1.6; startTime must come from System.currentTimeMillis.
        float currentMs = Math.min(this.duration, now - this.startTime);
        float newScale = this.startScale + this.scaleSpeed * currentMs;
        this.imageView.zoomAt(newScale, this.pivotX, this.pivotY);

        if (currentMs < duration) {
            this.imageView.post(this);
        }

    }
}
