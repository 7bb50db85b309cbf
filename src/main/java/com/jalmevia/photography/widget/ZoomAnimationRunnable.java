package com.jalmevia.photography.widget;

/**
 * Animates suppMatrix from startScale back to 1 and the offset back to 0 over 500 ms, reposting
 * itself each frame. startTime is in currentTimeMillis.
 */
final class ZoomAnimationRunnable implements Runnable {
    final ImageViewTouch imageView;
    private final float duration;
    private final long startTime;
    private final float startScale;
    private final float endScale;
    private final int endX;
    private final int endY;
    private final int x;
    private final int y;

    ZoomAnimationRunnable(ImageViewTouch imageView, long l, float startScale, int startX, int startY, int x, int y) {
        this.imageView = imageView;
        this.duration = 500;
        this.startTime = l;
        this.startScale = startScale;
        this.endScale = 1.0F;
        this.endX = startX;
        this.endY = startY;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        long now = System.currentTimeMillis();
        // Elapsed time is capped at duration, so the last frame reaches the end values exactly.
        float currentMs = Math.min(this.duration, now - this.startTime);
        float newScale = this.startScale + (this.endScale - this.startScale)
                * (currentMs / this.duration);
        // Linear from endX at time 0 to 0 at the end, e.g. 100 at 250 ms gives 50.
        float dx = (float) (this.endX - (this.endX + 0) * (currentMs / this.duration));
        float dy = (float) (this.endY - (this.endY + 0) * (currentMs / this.duration));
        this.imageView.suppMatrix.reset();
        // On the final frame suppMatrix is left as identity.
        if (currentMs != this.duration) {
            this.imageView.suppMatrix.setScale(newScale, newScale);
            this.imageView.suppMatrix.postTranslate(dx, dy);
        }
        this.imageView.applyMatrix();
        if (currentMs < duration) {
            this.imageView.post(this);
            if (((ImageViewTouch) this.imageView).listener != null) {
                ((ImageViewTouch) this.imageView).listener.onAnimationStep();
            }
        } else {
            // Layout is requested only once the animation finishes.
            this.imageView.requestLayout();
            if (((ImageViewTouch) this.imageView).listener != null) {
                ((ImageViewTouch) this.imageView).listener.onAnimationEnd();
            }
        }
    }
}
