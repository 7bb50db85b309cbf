/*
 * Animates ImageViewTouch from one scale to another over 500 ms while shifting it by toX - fromX
 * and toY - fromY, rebuilding the supplementary matrix each frame and reposting itself until done.
 * The base matrix translation is read fresh on every frame, so each frame uses its current value.
 * The listener hears each intermediate step and then the end.
 */
package com.jalmevia.photography.widget;

final class ZoomToPointRunnable implements Runnable {

    private final float duration;
    final ImageViewTouch imageView;
    private final long startTime;
    private final int toX;
    private final int toY;
    private final int fromX;
    private final int fromY;
    private final float startScale;
    private final float endScale;
    private final int x;
    private final int y;

    ZoomToPointRunnable(ImageViewTouch imageView, long startTime, int toX, int fromX, int toY,
                        int fromY, float startScale, float endScale, int x, int y) {
        this.imageView = imageView;
        this.duration = 500;
        this.startTime = startTime;
        this.toX = toX;
        this.fromX = fromX;
        this.toY = toY;
        this.fromY = fromY;
        this.startScale = startScale;
        this.endScale = endScale;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        long now = System.currentTimeMillis();
        float currentMs = Math.min(duration, now - startTime);
        int oldX = (int) imageView.getTranslateX(imageView.baseMatrix);
        int oldY = (int) imageView.getTranslateY(imageView.baseMatrix);
        // Integer pixel offsets that grow linearly, e.g. to minus from = 200 at 250 ms gives 100.
        int deltaX = (int) ((this.toX - fromX) * (currentMs / duration));
        int deltaY = (int) ((this.toY - fromY) * (currentMs / duration));
        float newScale = this.startScale + (this.endScale - this.startScale)
                * (currentMs / this.duration);
        this.imageView.suppMatrix.reset();
        this.imageView.suppMatrix.setScale(newScale, newScale);
        // The double negation reduces to oldX - deltaX - oldX * newScale: with oldX 10, scale 2
        // and deltaX 5 that is -15, which takes off oldX * (newScale - 1) and then deltaX.
        this.imageView.suppMatrix.postTranslate(
                0 - (0 - (oldX - deltaX - oldX * newScale)),
                0 - (0 - (oldY - deltaY - oldY * newScale)));
        this.imageView.applyMatrix();
        // The last frame only calls onAnimationEnd; no layout is requested.
        if (currentMs < duration) {
            this.imageView.post(this);
            if (this.imageView.listener != null) {
                this.imageView.listener.onAnimationStep();
            }
        } else if (this.imageView.listener != null) {
            this.imageView.listener.onAnimationEnd();
        }
    }
}
