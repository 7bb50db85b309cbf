/*
 * Shows photos one at a time, scaled to the view, and cuts straight to the next one once its
 * duration has passed, without a fade. A current and a next slot each hold a bitmap with source
 * and destination rects; prepareFrames fills empty slots, draw counts elapsed time and swaps when
 * it runs out, and swapBuffers recycles current and promotes next. The forward flag records which
 * way next was loaded, so showNext and showPrevious reuse it only when moving the same way.
 */
package com.jalmevia.photography.slideshow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;

public final class ShortFadeEffect implements SlideshowEffect {
	private static final Paint paint = new Paint();
	
	static {
		paint.setFilterBitmap(true);
		paint.setDither(true);
	}
	
	private int viewWidth, viewHeight;
	private Bitmap currentBitmap, nextBitmap;
	private Rect currentSrc, nextSrc;
	private RectF currentDest, nextDest;
	/**
	 * Last index passed to notifyPositionChanged; -1 guarantees a report on the first
	 * prepareFrames.
	 */
	private int loadedIndex = -1;
	private long lastFrameTime;
	private long elapsed;
	private boolean forward = true;
	/**
	 * Index of the random photo in next, which swapBuffers makes current in repeat mode.
	 */
	private int cachedIndex;
	private int index;

	@Override
	public final void setSize(int width, int height) {
		applySize(width, height);
	}

	@Override
	public final void setViewSize(int width, int height) {
		applySize(width, height);
	}

	/**
	 * Resets each loaded slot's source to the whole bitmap and moves the right and bottom of its
	 * destination to the new size, keeping left and top from the last fit.
	 */
	private void applySize(int width, int height) {
		viewWidth = width;
		viewHeight = height;

		if (currentBitmap != null) {
			currentSrc = makeRect(currentBitmap.getWidth(), currentBitmap.getHeight());
			currentDest.right = width;
			currentDest.bottom = height;
		}

		if (nextBitmap != null) {
			nextSrc = makeRect(nextBitmap.getWidth(), nextBitmap.getHeight());
			nextDest.right = width;
			nextDest.bottom = height;
		}
	}

	/**
	 * Fills only the slots that are null. In order mode a failed load is retried once, one photo
	 * further in the given direction; a second failure leaves the slot null, and a missing next
	 * falls back to the current bitmap object.
	 */
	private void prepareFrames(Slideshow show, int width, int height, boolean forward) {
		if (currentBitmap == null) {
			if (show.isRepeat()) {
				currentBitmap = show.getRandomPhotoBitmap();
			} else {
				try {
					currentBitmap = show.getPhotoBitmap(index);
				} catch (ImageLoadException e1) {
					e1.printStackTrace();
					// In order mode this moves index, so the position reported below is the
					// retried photo.
					advance(show, forward);
					try {
						currentBitmap = show.getPhotoBitmap(index);
					} catch (ImageLoadException e) {
						e.printStackTrace();
					}
				}
			}

			if (currentBitmap != null) {
				currentSrc = makeRect(currentBitmap.getWidth(), currentBitmap.getHeight());
				float bw = currentSrc.width(), bh = currentSrc.height();
				currentDest = new RectF();
				// In landscape, scale the image to the view height and center it horizontally
				if (width > height) {
					// Example: a 1600x1200 bitmap in an 800x480 view gives a 640-wide dest from 80
					// to 720.
					float f = bw / (bh / height);
					currentDest.left = (width - f) / 2;
					currentDest.top = 0;
					currentDest.right = currentDest.left + f;
					currentDest.bottom = height;
				} else {
					// In portrait or square, scale it to the view width and center it vertically
					float f = bh / (bw / width);
					currentDest.left = 0;
					currentDest.top = (height - f) / 2;
					currentDest.right = width;
					currentDest.bottom = currentDest.top + f;
				}
			}
		}

		if (nextBitmap == null) {
			if (show.isRepeat()) {
				// getRandomPhotoBitmap may move index. Its value goes to cachedIndex for swapBuffers,
				// and the old index is restored unless it was negative.
				final int prevIndex = index;
				nextBitmap = show.getRandomPhotoBitmap();
				cachedIndex = index;
				if (prevIndex >= 0) {
					index = prevIndex;
				}
			} else {
				int next = (forward ? index + 1 : index - 1);
				next = wrapIndex(show, next);
				try {
					nextBitmap = show.getPhotoBitmap(next);
				} catch (ImageLoadException e) {
					e.printStackTrace();
					next = wrapIndex(show, forward ? next + 1 : next - 1);
					try {
						nextBitmap = show.getPhotoBitmap(next);
					} catch (ImageLoadException e1) {
						e1.printStackTrace();
					}
				}
			}
			
			if (nextBitmap == null) {
				nextBitmap = currentBitmap;
			}

			if (nextBitmap != null) {
				nextSrc = makeRect(nextBitmap.getWidth(), nextBitmap.getHeight());
				float bw = nextSrc.width(), bh = nextSrc.height();
				nextDest = new RectF();
				if (width > height) {
					float f = bw / (bh / height);
					nextDest.left = (width - f) / 2;
					nextDest.top = 0;
					nextDest.right = nextDest.left + f;
					nextDest.bottom = height;
				} else {
					float f = bh / (bw / width);
					nextDest.left = 0;
					nextDest.top = (height - f) / 2;
					nextDest.right = width;
					nextDest.bottom = nextDest.top + f;
				}
			}
		}

		if (loadedIndex != index) {
			loadedIndex = index;
			show.notifyPositionChanged(index);
		}
	}

	/**
	 * Not a modulo: with 5 photos, 5 gives 0, -1 gives 4, and 7 also gives 0.
	 */
	private static int wrapIndex(Slideshow show, int index) {
		if (index > show.getPhotoCount() - 1) {
			index = 0;
		} else if (index < 0) {
			index = show.getPhotoCount() - 1;
		}

		return index;
	}

	@Override
	public final void draw(Slideshow show, Canvas canvas, Rect bounds) {
		final Paint p = paint;

		// While paused elapsed stands still, so the slide keeps the time it had already shown.
		if (show.isPaused()) {
			p.setColorFilter(null);
			if (currentBitmap != null && !currentBitmap.isRecycled()) {
				canvas.drawBitmap(currentBitmap, currentSrc, currentDest, p);
			}
		} else {
			final long now = SystemClock.uptimeMillis();
			// lastFrameTime isn't updated while paused, so resuming adds at most 50 ms.
			final long frameTime = now - lastFrameTime;
			// Cap the step so a long stall doesn't skip a slide
			elapsed += (frameTime > 50 ? 50 : frameTime);
			lastFrameTime = now;

			if (!forward) {
				// After a step back next was loaded backwards, but playing goes forwards: reload it.
				if (nextBitmap != null && nextBitmap != currentBitmap) {
					nextBitmap.recycle();
				}
				nextBitmap = null;
				forward = true;
			}
			// forward is always true by now, so next is loaded ahead of index.
			prepareFrames(show, bounds.width(), bounds.height(), show.isPaused() ? forward : true);

			if (currentBitmap != null && !currentBitmap.isRecycled()) {
				// With a 3000 ms duration the swap happens on the first frame past 3000 ms; that
				// frame draws nothing and the new current appears on the next call.
				if (elapsed > show.getDuration()) {
					advance(show, true);
					swapBuffers(show);
					elapsed = 0;
				} else {
					p.setColorFilter(null);
					canvas.drawBitmap(currentBitmap, currentSrc, currentDest, p);
				}
			} else {
				// A null or recycled current, such as one recycled because next shared the same
				// bitmap, is replaced by next straight away.
				advance(show, true);
				swapBuffers(show);
				elapsed = 0;
			}
		}
	}

	private void advance(Slideshow show, boolean forward) {
		if (!show.isRepeat()) {
			index = forward ? index + 1 : index - 1;
			index = wrapIndex(show, index);
		}
	}

	private void swapBuffers(Slideshow show) {
		currentSrc = nextSrc;
		if (currentBitmap != null) {
			currentBitmap.recycle();
		}
		if (show.isRepeat()) {
			index = cachedIndex;
		}
		currentBitmap = nextBitmap;
		currentDest = nextDest;
		nextBitmap = null;
		nextSrc = null;
		nextDest = null;
	}

	@Override
	public final void recycle() {
		if (currentBitmap != null) {
			currentBitmap.recycle();
		}
		if (nextBitmap != null) {
			nextBitmap.recycle();
		}
	}

	private static Rect makeRect(int w, int h) {
		final Rect r = new Rect();
		r.set(0, 0, w, h);
		return r;
	}

	@Override
	public final void showNext(Slideshow show) {
		advance(show, true);
		// After a forward move next is the advanced photo and is promoted, for example index 3 to
		// 4 with 5 loaded next; otherwise both slots are dropped and reloaded.
		if (forward) {
			swapBuffers(show);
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
		prepareFrames(show, viewWidth, viewHeight, true);
		elapsed = 0;
		show.startSlideshow();
		forward = true;
	}

	@Override
	public final void showPrevious(Slideshow show) {
		advance(show, false);
		// After a forward move next lies ahead, so both slots are reloaded behind the new index;
		// after a backward move next already holds the previous photo.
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
			swapBuffers(show);
		}
		prepareFrames(show, viewWidth, viewHeight, false);
		elapsed = 0;
		show.startSlideshow();
		forward = false;
	}

	@Override
	public final void randomizeDrift() {
	}

	@Override
	public final int getIndex() {
		return index;
	}

	@Override
	public final void setIndex(int index) {
		this.index = index;
	}

	@Override
	public final boolean fitsWholePhoto() {
		return true;
	}

	@Override
	public final int getFrameDelay() {
		return 25;
	}
}
