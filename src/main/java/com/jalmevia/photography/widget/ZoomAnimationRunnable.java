/*
 * Animates ImageViewTouch back to scale 1 over 500 ms by rebuilding its supplementary matrix each
 * frame and applying it, reposting itself until the time runs out. Scale and translation move
 * linearly from their start values; the listener hears each step and the end, and the final frame
 * requests a layout.
 */
package com.jalmevia.photography.widget;

final class ZoomAnimationRunnable implements Runnable {
    final ImageViewTouch imageView;
    private final float duration;
    private final long startTime;
    private final float startScale;
    private final float endScale;
    private final int startX;
    private final int startY;
    private final int x;
    private final int y;

    ZoomAnimationRunnable(ImageViewTouch imageView, long startTime, float startScale, int startX, int startY, int x, int y) {
        this.imageView = imageView;
        this.duration = 500;
        this.startTime = startTime;
        this.startScale = startScale;
        this.endScale = 1.0F;
        this.startX = startX;
        this.startY = startY;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        long now = System.currentTimeMillis();
        float currentMs = Math.min(this.duration, now - this.startTime);
        // Linear in time, e.g. a start scale of 3 at 250 ms gives 2.
        float newScale = this.startScale + (this.endScale - this.startScale)
                * (currentMs / this.duration);
        // Linear from startX at time 0 to 0 at the end, e.g. 100 at 250 ms gives 50.
        float dx = this.startX - (this.startX + 0) * (currentMs / this.duration);
        float dy = this.startY - (this.startY + 0) * (currentMs / this.duration);
        // Resetting first makes each frame start from scratch rather than build on the last; on
        // the final frame only the reset remains, leaving the identity, which equals scale 1 with
        // no translation.
        this.imageView.suppMatrix.reset();
        if (currentMs != this.duration) {
            this.imageView.suppMatrix.setScale(newScale, newScale);
            this.imageView.suppMatrix.postTranslate(dx, dy);
        }
        this.imageView.applyMatrix();
        // Steps are reported only on frames that repost; the end branch runs once, on the frame
        // where the elapsed time reaches 500 ms.
        if (currentMs < duration) {
            this.imageView.post(this);
            if (this.imageView.listener != null) {
                this.imageView.listener.onAnimationStep();
            }
        } else {
            this.imageView.requestLayout();
            if (this.imageView.listener != null) {
                this.imageView.listener.onAnimationEnd();
            }
        }
    }
}
