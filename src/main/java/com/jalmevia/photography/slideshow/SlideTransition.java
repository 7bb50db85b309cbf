/*
 * Slideshow effect that shows one photo fitted and centred, then, once the slideshow's duration
 * has passed, pushes it out to the left while the next photo slides in from the right. draw runs
 * once per frame: it adds elapsed time to offset, lets loadBitmaps fill any empty current or next
 * bitmap, and calls advance and then swapBitmaps when a slide finishes. showNext and showPrevious
 * step by hand and use forward to know whether the preloaded next bitmap lies in the new
 * direction. In repeat mode photos come from getRandomPhotoBitmap and index is not stepped.
 */
package com.jalmevia.photography.slideshow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;

public final class SlideTransition implements SlideshowEffect {
    private Bitmap currentBitmap;
    private Bitmap nextBitmap;
    /**
     * Uptime of the previous unpaused frame; it starts at 0, so the first frame's delta is huge
     * and gets capped.
     */
    private long lastTime;
    /**
     * Milliseconds credited to the current photo, capped per frame; beyond getDuration() it drives
     * the slide, and it resets to 0 on every change of photo.
     */
    private long offset;
    /**
     * Index left by getRandomPhotoBitmap when next was picked in repeat mode; swapBitmaps makes it
     * the current index.
     */
    private int savedIndex;
    private int viewHeight;
    private int viewWidth;
    private Rect currentSrc, nextSrc;
    private int index;
    private RectF currentRect, nextRect;
    /**
     * Direction of the last showNext or showPrevious, which tells which way nextBitmap was loaded.
     */
    private boolean forward;
    private static final Paint filterPaint;
    /**
     * Last index sent to notifyPositionChanged; it starts at -1 so the first load notifies unless
     * index is also -1.
     */
    private int lastIndex;

    public SlideTransition() {
        // Starts true so the first showNext() swaps in the preloaded next image.
        forward = true;
        lastIndex = -1;
    }

    @Override
    public int getFrameDelay() {
        return 5;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public boolean fitsWholePhoto() {
        return true;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void setSize(int width, int height) {
        fitToView(width, height);
    }

    @Override
    public void setViewSize(int width, int height) {
        fitToView(width, height);
    }

    /**
     * Stores the view size for later loads by showNext and showPrevious. For bitmaps already
     * loaded it rebuilds the source rect and moves only the right and bottom edges of the target
     * rect to the new size, keeping left and top.
     */
    private void fitToView(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        if (currentBitmap != null) {
            currentSrc = createRect(currentBitmap.getWidth(), currentBitmap.getHeight());
            currentRect.right = width;
            currentRect.bottom = height;
        }
        if (nextBitmap != null) {
            nextSrc = createRect(nextBitmap.getWidth(), nextBitmap.getHeight());
            nextRect.right = width;
            nextRect.bottom = height;
        }
    }

    /**
     * Loads whichever of current or next is null. A rect is fitted to the view height when
     * width > height, otherwise to the view width.
     */
    private void loadBitmaps(Slideshow slideshow, int width, int height, boolean isForward) {
        float scaleFactor;
        if (currentBitmap == null) {
            if (slideshow.isRepeat()) {
                currentBitmap = slideshow.getRandomPhotoBitmap();
            } else {
                // A failed load moves index one step in the travel direction, so the following
                // attempt targets the neighbour; if that also fails, currentBitmap stays null and
                // draw's no-bitmap branch advances.
                try {
                    currentBitmap = slideshow.getPhotoBitmap(index);
                }
                catch (ImageLoadException e) {
                    e.printStackTrace();
                    advance(slideshow, isForward);
                }
                try {
                    currentBitmap = slideshow.getPhotoBitmap(index);
                }
                catch (ImageLoadException e) {
                    e.printStackTrace();
                }
            }
            if (currentBitmap != null) {
                currentSrc = createRect(currentBitmap.getWidth(), currentBitmap.getHeight());
                float sourceWidth = currentSrc.width();
                float sourceHeight = currentSrc.height();
                currentRect = new RectF();
                // Example: a 4000x3000 photo in a 1920x1080 view gives 3000/1080 ≈ 2.78 and a
                // drawn width of 1440, so left = 240 and right = 1680; in a 1080x1920 view the
                // else branch gives a height of 810 and top = 555.
                if (width > height) {
                    // fit to the view height, centered horizontally
                    scaleFactor = sourceWidth / (sourceHeight / height);
                    currentRect.left = (width - scaleFactor) / 2.0f;
                    currentRect.top = 0.0f;
                    currentRect.right = currentRect.left + scaleFactor;
                    currentRect.bottom = height;
                } else {
                    // fit to the view width, centered vertically
                    scaleFactor = sourceHeight / (sourceWidth / width);
                    currentRect.left = 0.0f;
                    currentRect.top = (height - scaleFactor) / 2.0f;
                    currentRect.right = width;
                    currentRect.bottom = currentRect.top + scaleFactor;
                }
            }
        }
        if (nextBitmap == null) {
            if (slideshow.isRepeat()) {
                // Any change to index made during getRandomPhotoBitmap is kept in savedIndex, and
                // the old value is restored when it is non-negative, so index keeps naming the
                // shown photo until swapBitmaps.
                int oldIndex = index;
                nextBitmap = slideshow.getRandomPhotoBitmap();
                savedIndex = index;
                if (oldIndex >= 0) {
                    index = oldIndex;
                }
            } else {
                int nextIndex;
                if (isForward) {
                    nextIndex = index + 1;
                } else {
                    nextIndex = index - 1;
                }
                // Example with 5 photos: stepping forward from 4 gives 5, which wraps to 0; a
                // failed load there moves on to 1.
                nextIndex = wrapIndex(slideshow, nextIndex);
                try {
                    nextBitmap = slideshow.getPhotoBitmap(nextIndex);
                }
                catch (ImageLoadException e) {
                    e.printStackTrace();
                    if (isForward) {
                        nextIndex = wrapIndex(slideshow, nextIndex + 1);
                    } else {
                        nextIndex = wrapIndex(slideshow, nextIndex - 1);
                    }
                }
                try {
                    nextBitmap = slideshow.getPhotoBitmap(nextIndex);
                }
                catch (ImageLoadException e) {
                     e.printStackTrace();
                }
            }
            // With no loadable neighbour, next shares the current bitmap, which is why draw checks
            // identity before recycling next.
            if (nextBitmap == null) {
                nextBitmap = currentBitmap;
            }
            if (nextBitmap != null) {
                nextSrc = createRect(nextBitmap.getWidth(), nextBitmap.getHeight());
                float sourceWidth = nextSrc.width();
                float sourceHeight = nextSrc.height();
                nextRect = new RectF();
                if (width > height) {
                    // fit to the view height, centered horizontally
                    scaleFactor = sourceWidth / (sourceHeight / height);
                    nextRect.left = (width - scaleFactor) / 2.0f;
                    nextRect.top = 0.0f;
                    nextRect.right = nextRect.left + scaleFactor;
                    nextRect.bottom = height;
                } else {
                    // fit to the view width, centered vertically
                    scaleFactor = sourceHeight / (sourceWidth / width);
                    nextRect.left = 0.0f;
                    nextRect.top = (height - scaleFactor) / 2.0f;
                    nextRect.right = width;
                    nextRect.bottom = nextRect.top + scaleFactor;
                }
            }
        }
        // Listeners hear only real index changes, not every reload.
        if (lastIndex != index) {
            lastIndex = index;
            slideshow.notifyPositionChanged(index);
        }
    }

    /**
     * Any value above the last index becomes 0 and any negative value becomes the last index; with
     * 5 photos, 5 gives 0 and -1 gives 4.
     */
    private static int wrapIndex(Slideshow slideshow, int index) {
        if (index > slideshow.getPhotoCount() - 1) {
            index = 0;
        } else if (index < 0) {
            index = slideshow.getPhotoCount() - 1;
        }
        return index;
    }

    @Override
    public void draw(Slideshow slideshow, Canvas canvas, Rect bounds) {
        Paint paint = filterPaint;
        // While paused, only the current photo is drawn, in place; offset and lastTime are left
        // alone, and the 50 ms cap stops the first frame after resuming from jumping.
        if (slideshow.isPaused()) {
            paint.setColorFilter(null);
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                canvas.drawBitmap(currentBitmap, currentSrc, currentRect, paint);
            }
        } else {
            long now = SystemClock.uptimeMillis();
            long delta = now - lastTime;
            // advance by at most 50 ms per frame
            offset += (delta > 50L ? 50L : delta);
            lastTime = now;
            if (!forward) {
                // After a step back next was loaded backwards, but playing goes forwards: reload it.
                if (nextBitmap != null && nextBitmap != currentBitmap) {
                    nextBitmap.recycle();
                }
                nextBitmap = null;
                forward = true;
            }
            boolean isForward = slideshow.isPaused() ? forward : true;
            loadBitmaps(slideshow, bounds.width(), bounds.height(), isForward);
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                if (offset > slideshow.getDuration()) {
                    // The slide crosses the view width for each 1000 ms of offset past the
                    // duration; in a 1080-wide view, 500 ms past gives left2 = 540, with each
                    // photo half shown.
                    float left2 = (offset - slideshow.getDuration()) * (bounds.width() / 1000.0f);
                    paint.setColorFilter(null);
                    // Current moves left by left2 and next is drawn one view width to its right,
                    // so the two stay edge to edge.
                    if (left2 < bounds.width()) {
                        canvas.save();
                        canvas.translate(-left2, 0.0f);
                        canvas.drawBitmap(currentBitmap, currentSrc, currentRect, paint);
                        canvas.restore();
                    } else {
                        canvas.drawBitmap(currentBitmap, currentSrc, currentRect, paint);
                    }
                    if (left2 < bounds.width()) {
                        canvas.save();
                        canvas.translate(-left2 + bounds.width(), 0.0f);
                        if (nextBitmap != null && !nextBitmap.isRecycled()) {
                            canvas.drawBitmap(nextBitmap, nextSrc, nextRect, paint);
                        }
                        canvas.restore();
                    } else if (nextBitmap != null) {
                        canvas.drawBitmap(nextBitmap, nextSrc, nextRect, paint);
                    }
                    // Once the slide is complete, the next photo becomes current and offset
                    // restarts, so it stays still for a full duration.
                    if (left2 >= bounds.width()) {
                        advance(slideshow, true);
                        swapBitmaps(slideshow);
                        offset = 0L;
                    }
                } else {
                    paint.setColorFilter(null);
                    canvas.drawBitmap(currentBitmap, currentSrc, currentRect, paint);
                }
            } else {
                // With no usable current bitmap, the photo is skipped at once by advancing and
                // promoting next.
                advance(slideshow, true);
                swapBitmaps(slideshow);
                offset = 0L;
            }
        }
    }

    /**
     * In repeat mode index is not stepped; swapBitmaps sets it from savedIndex instead.
     */
    private void advance(Slideshow slideshow, boolean isForward) {
        if (!slideshow.isRepeat()) {
            if (isForward) {
                index += 1;
            } else {
                index -= 1;
            }
            index = wrapIndex(slideshow, index);
        }
    }

    /**
     * Hands next's bitmap and rects to current and recycles the old current, leaving next null so
     * the following loadBitmaps fetches a new one.
     */
    private void swapBitmaps(Slideshow slideshow) {
        currentSrc = nextSrc;
        if (currentBitmap != null) {
            currentBitmap.recycle();
        }
        if (slideshow.isRepeat()) {
            index = savedIndex;
        }
        currentBitmap = nextBitmap;
        currentRect = nextRect;
        nextBitmap = null;
        nextSrc = null;
        nextRect = null;
    }

    @Override
    public void randomizeDrift() {
    }

    @Override
    public void recycle() {
        if (currentBitmap != null) {
            currentBitmap.recycle();
        }
        if (nextBitmap != null) {
            nextBitmap.recycle();
        }
    }

    private static Rect createRect(int w, int h) {
        Rect n = new Rect();
        n.set(0, 0, w, h);
        return n;
    }

    @Override
    public void showNext(Slideshow slideshow) {
        advance(slideshow, true);
        // After a forward move, next already holds the new index's photo and can be promoted;
        // after a backward move it holds the wrong neighbour, so both bitmaps are dropped and
        // reloaded.
        if (forward) {
            swapBitmaps(slideshow);
        } else {
            if (currentBitmap != null) {
                currentBitmap.recycle();
                currentBitmap = null;
            }
            if (nextBitmap != null) {
                nextBitmap.recycle();
                nextBitmap = null;
            }
        }
        loadBitmaps(slideshow, viewWidth, viewHeight, true);
        // Offset restarts so the new photo stays for a full duration before sliding.
        offset = 0L;
        slideshow.startSlideshow();
        forward = true;
    }

    @Override
    public void showPrevious(Slideshow slideshow) {
        // Mirror of showNext: a swap reuses next only if the last move was backward.
        advance(slideshow, false);
        // After a forward move, next holds the following photo rather than the previous one, so
        // both bitmaps are dropped and reloaded around the new index.
        if (forward) {
            if (currentBitmap != null) {
                currentBitmap.recycle();
                currentBitmap = null;
            }
            if (nextBitmap != null) {
                nextBitmap.recycle();
                nextBitmap = null;
            }
        } else {
            swapBitmaps(slideshow);
        }
        loadBitmaps(slideshow, viewWidth, viewHeight, false);
        offset = 0L;
        slideshow.startSlideshow();
        forward = false;
    }

    static {
        // One shared Paint with bitmap filtering and dithering for smoother scaled drawing; draw
        // clears its color filter on each frame.
        filterPaint = new Paint();
        SlideTransition.filterPaint.setFilterBitmap(true);
        SlideTransition.filterPaint.setDither(true);
    }
}
