/*
 * Shows photos one at a time, scaled to the view, and fades from each to the next once its
 * duration has passed. Two slots, current and next, each hold a bitmap with source and destination
 * rects: prepareFrames fills empty slots, draw times and blends them, and swapBuffers recycles
 * current and promotes next. The forward flag records which way next was loaded, so showNext and
 * showPrevious reuse it only when moving the same way.
 */
package com.jalmevia.photography.slideshow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;

public final class FadeEffect implements SlideshowEffect {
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
	 * Index last reported through notifyPositionChanged; starting at -1 makes the first
	 * prepareFrames report.
	 */
	private int loadedIndex = -1;
	private long lastFrameTime;
	private long elapsed;
	private boolean forward = true;
	/**
	 * Index of the random photo held in next, copied into index by swapBuffers in repeat mode.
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
	 * Resets each loaded slot's source to its whole bitmap and moves only the right and bottom of
	 * its destination to the new size; left and top keep the last fit.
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
	 * Loads only empty slots, so draw can call it every frame. In order mode a failed load is
	 * retried once, one photo further in the given direction, and a second failure leaves the slot
	 * null; if next still fails it shares the current bitmap object.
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
					// Example: a 1600x1200 bitmap in an 800x480 view gives f = 1600 / 2.5 = 640,
					// so left = 80 and right = 720.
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
				// getRandomPhotoBitmap may move index. The new value is kept in cachedIndex for
				// swapBuffers, and the shown index is restored unless it was negative.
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
			
			// Sharing makes next and current the same object, which is why draw compares them
			// before recycling next.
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
	 * Wraps a value one step past either end to the other end, not by modulo: with 5 photos, 5
	 * becomes 0, -1 becomes 4, and 7 also becomes 0.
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

		if (show.isPaused()) {
			p.setColorFilter(null);
			if (currentBitmap != null && !currentBitmap.isRecycled()) {
				canvas.drawBitmap(currentBitmap, currentSrc, currentDest, p);
			}
		} else {
			final long now = SystemClock.uptimeMillis();
			// lastFrameTime stands still while paused, so the first frame after resuming counts as
			// 50 ms at most.
			final long frameTime = now - lastFrameTime;
			// Cap the step so a long stall doesn't skip the transition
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
			// forward is true here after the block above, so next is always loaded ahead of index.
			prepareFrames(show, bounds.width(), bounds.height(), show.isPaused() ? forward : true);

			if (currentBitmap != null && !currentBitmap.isRecycled()) {
				if (elapsed > show.getDuration()) {
					// The fade runs 200 ms past the duration: with a 3000 ms duration and elapsed
					// 3100, f is 0.5 and a is 127.
					float f = (elapsed - show.getDuration()) / 200.0f;
					p.setColorFilter(null);
					canvas.drawBitmap(currentBitmap, currentSrc, currentDest, p);
					final int a = Color.argb((int) (255 * f), 0, 0, 0);
					if (f < 1) {
						// DST_IN scales what the paint draws by a's alpha, so the default black
						// rect darkens current while next fades in; from f of 1 the filter stays
						// null and both draw fully.
						p.setColorFilter(new PorterDuffColorFilter(a, PorterDuff.Mode.DST_IN));
					}
					canvas.drawRect(bounds, p);
					if (nextBitmap != null && !nextBitmap.isRecycled()) {
						canvas.drawBitmap(nextBitmap, nextSrc, nextDest, p);
					}
					if (f >= 1) {
						advance(show, true);
						swapBuffers(show);
						elapsed = 0;
					}
				} else {
					p.setColorFilter(null);
					canvas.drawBitmap(currentBitmap, currentSrc, currentDest, p);
				}
			} else {
				// A missing or recycled current, including one recycled because next shared it, is
				// replaced by next at once.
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
		// After a forward move next already holds the photo at the advanced index and is promoted,
		// for example index 3 to 4; after a backward move both slots are dropped and reloaded.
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
		// after a backward move next is the previous photo and is promoted.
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
		return 5;
	}
}
