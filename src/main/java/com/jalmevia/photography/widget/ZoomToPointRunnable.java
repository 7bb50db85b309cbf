package com.jalmevia.photography.widget;

/**
 * Animates scale from startScale to endScale over 500 ms while shifting by the start-to-end
 * difference, reposting itself each frame.
 */
final class ZoomToPointRunnable implements Runnable {

    private final float duration;
    final ImageViewTouch imageView;
    private final long startTime;
    private final int startX;
    private final int startY;
    private final int endX;
    private final int endY;
    private final float startScale;
    private final float endScale;
    private final int x;
    private final int y;

    ZoomToPointRunnable(ImageViewTouch imageView, long l, int startX, int pX, int startY,
                        int pY, float startScale, float endScale, int x, int y) {
        this.imageView = imageView;
        this.duration = 500;
        this.startTime = l;
        this.startX = startX;
        this.endX = pX;
        this.startY = startY;
        this.endY = pY;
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
        // The shift grows linearly to the full difference, truncated to whole pixels.
        int deltaX = (int) ((this.startX - endX) * (currentMs / duration));
        int deltaY = (int) ((this.startY - endY) * (currentMs / duration));
        float newScale = this.startScale + (this.endScale - this.startScale)
                * (currentMs / this.duration);
        this.imageView.suppMatrix.reset();
        this.imageView.suppMatrix.setScale(newScale, newScale);
        // Equals oldX*(1-newScale) - deltaX. This holds the base matrix origin in place while
        // scaling, e.g. oldX 100, scale 2, delta 0 gives -100.
        this.imageView.suppMatrix.postTranslate(
                0 - (0 - (oldX - deltaX - oldX * newScale)),
                0 - (0 - (oldY - deltaY - oldY * newScale)));
        this.imageView.applyMatrix();
        // Unlike ZoomAnimationRunnable, no layout is requested at the end.
        if (currentMs < duration) {
            this.imageView.post(this);
            if (((ImageViewTouch) this.imageView).listener != null) {
                ((ImageViewTouch) this.imageView).listener.onAnimationStep();
            }
        } else if (((ImageViewTouch) this.imageView).listener != null) {
            ((ImageViewTouch) this.imageView).listener.onAnimationEnd();
        }
    }
}
