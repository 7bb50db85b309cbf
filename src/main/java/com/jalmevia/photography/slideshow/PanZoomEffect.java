/*
 * Shows photos cropped to the view's aspect ratio and fades each into the next over one second
 * once its duration has passed, while the rects on screen slowly grow. A current and a next slot
 * each hold a bitmap with source and destination rects: prepareFrames fills empty slots and gives
 * each drift vector random values, draw times, blends and grows them, and swapBuffers recycles
 * current and promotes next.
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

final class PanZoomEffect implements SlideshowEffect {
	private static final Paint paint = new Paint();
	/**
	 * Static, so all PanZoomEffect instances share these vectors; driftTarget steers next's rect
	 * and driftCurrent steers current's.
	 */
	private static final Vector3 driftTarget = new Vector3();
	private static final Vector3 driftCurrent = new Vector3();
	
	static {
		paint.setFilterBitmap(true);
		paint.setDither(true);
	}
	
	private Bitmap currentBitmap, nextBitmap;
	private Rect currentSrc, nextSrc;
	private RectF currentDest, nextDest;
	/**
	 * loadedIndex is the index last reported through notifyPositionChanged; -1 makes the first
	 * prepareFrames report.
	 */
	private int viewWidth, viewHeight, loadedIndex = -1;
	private long lastFrameTime, elapsed;
	private boolean forward = true;
	/**
	 * Index of the random photo loaded into next, which swapBuffers makes the shown index in
	 * repeat mode.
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
	 * Recomputes each loaded slot's crop for the new size and sets only the right and bottom of
	 * its destination; left and top keep any drift so far.
	 */
	private void applySize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
		if (currentBitmap != null) {
			currentSrc = makeCropRect(currentBitmap.getWidth(),
					currentBitmap.getHeight(), width, height);
			currentDest.right = width;
			currentDest.bottom = height;
		}
		if (nextBitmap != null) {
			nextSrc = makeCropRect(nextBitmap.getWidth(),
					nextBitmap.getHeight(), width, height);
			nextDest.right = width;
			nextDest.bottom = height;
		}
	}

	/**
	 * The parameters shadow the view size fields: draw passes the canvas bounds, showNext and
	 * showPrevious the stored size. A failed load in order mode is retried once, one photo further
	 * in the given direction; if next still fails it shares the current bitmap object.
	 */
	private void prepareFrames(Slideshow show, int viewWidth, int viewHeight, boolean forward) {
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
				currentSrc = makeCropRect(currentBitmap.getWidth(),
						currentBitmap.getHeight(), viewWidth, viewHeight);
				currentDest = new RectF();
				currentDest.right = viewWidth;
				currentDest.bottom = viewHeight;
				driftCurrent.setXY((float) Math.random(),
						(float) Math.random());
			}
		}

		if (nextBitmap == null) {
			if (show.isRepeat()) {
				// getRandomPhotoBitmap may move index. Its value goes to cachedIndex, and the old
				// index is restored unless it was negative.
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
				nextSrc = makeCropRect(nextBitmap.getWidth(),
						nextBitmap.getHeight(), viewWidth, viewHeight);
				nextDest = new RectF();
				nextDest.right = viewWidth;
				nextDest.bottom = viewHeight;
				driftTarget.setXY((float) Math.random(),
						(float) Math.random());
			}
		}

		if (loadedIndex != index) {
			loadedIndex = index;
			show.notifyPositionChanged(index);
		}
	}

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
			long frameTime = now - lastFrameTime;
			// The capped frameTime also feeds drift below, so the first frame after a pause grows
			// the rects by at most 50 ms worth.
			if (frameTime > 50) {
				frameTime = 50;
			}
			elapsed += frameTime;
			lastFrameTime = now;

			if (!forward) {
				// After a step back next was loaded backwards, but playing goes forwards: reload it.
				if (nextBitmap != null && nextBitmap != currentBitmap) {
					nextBitmap.recycle();
				}
				nextBitmap = null;
				forward = true;
			}
			prepareFrames(show, bounds.width(), bounds.height(), show.isPaused() ? forward : true);

			if (currentBitmap != null && !currentBitmap.isRecycled()) {
				if (elapsed > show.getDuration()) {
					// The fade lasts 1000 ms past the duration; with a 3000 ms duration and
					// elapsed 3500, f is 0.5 and a is 127.
					float f = (elapsed - show.getDuration()) / 1000.0f;
					p.setColorFilter(null);
					canvas.drawBitmap(currentBitmap, currentSrc, currentDest,
							p);
					if (f < 1) {
						final int a = Color.argb((int) (255 * f), 0, 0, 0);
						// DST_IN scales the next bitmap's pixels by a's alpha, so it is drawn over
						// current at strength f; at f of 1 or more the filter stays null and next
						// is drawn fully.
						p.setColorFilter(new PorterDuffColorFilter(a,
								PorterDuff.Mode.DST_IN));
					}
					if (nextBitmap != null && !nextBitmap.isRecycled()) {
						canvas.drawBitmap(nextBitmap, nextSrc, nextDest, p);
					}
					// Only during the fade does next's rect grow, so it is already moving when it
					// becomes current.
					drift(nextDest, driftTarget, frameTime);
					if (f >= 1) {
						advance(show, true);
						swapBuffers(show);
						elapsed = 0;
					}
				} else {
					p.setColorFilter(null);
					canvas.drawBitmap(currentBitmap, currentSrc, currentDest,
							p);
				}
				// Current grows on every unpaused frame; after a swap this grows the promoted
				// rect, whose weights swapBuffers copied from driftTarget so it keeps its
				// direction.
				drift(currentDest, driftCurrent, frameTime);
			} else {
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
		driftCurrent.x = driftTarget.x;
		driftCurrent.y = driftTarget.y;
		driftCurrent.z = driftTarget.z;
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

	// Crops the bitmap to the screen's aspect ratio, centered
	private static Rect makeCropRect(int bmWidth, int bmHeight, int screenWidth, int screenHeight) {
		final Rect r = new Rect();
		// Example: a 1600x1200 bitmap on an 800x480 screen gives ratio 0.6 and photoHeight 960;
		// 1200 is not below 960, so rows 120 to 1080 are kept at full width.
		float screenRatio = (float) screenHeight / (float) screenWidth;
		float photoHeight = bmWidth * screenRatio;
		if (bmHeight < photoHeight) {
			float photoWidth = bmHeight / screenRatio;
			photoWidth /= 2.0f;
			r.set((int) (bmWidth / 2 - photoWidth), 0,
					(int) (bmWidth / 2 + photoWidth), bmHeight);
		} else {
			photoHeight /= 2.0f;
			r.set(0, (int) (bmHeight / 2 - photoHeight), bmWidth,
					(int) (bmHeight / 2 + photoHeight));
		}
		return r;
	}

	// Grows the destination rect slowly, split between the sides by the direction weights
	private static void drift(RectF dest, Vector3 direction, long frameTime) {
		// Growth is width/15 per second, so a 50 ms frame adds about 2.67 px to an 800-wide rect
		// and 1.6 px to a 480-high one; dy keeps the rect's aspect ratio.
		float dx = (frameTime / 1000.0f) * (dest.width() / 15.0f);
		float dy = (dest.height() / dest.width()) * dx;
		// The weight read from x sends that share of dy to the top and the rest to the bottom; the
		// one from y splits dx between left and right the same way, so weights of 0 grow only the
		// bottom and right.
		dest.top -= direction.x * dy;
		dest.left -= direction.y * dx;
		dest.bottom += (1 - direction.x) * dy;
		dest.right += (1 - direction.y) * dx;
	}

	@Override
	public final void showNext(Slideshow show) {
		advance(show, true);
		// A forward-loaded next already holds the advanced photo and is promoted; otherwise both
		// slots are reloaded.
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
		driftTarget.setXY(0, 0);
		driftCurrent.setXY(0, 0);
		show.startSlideshow();
		forward = true;
	}

	@Override
	public final void showPrevious(Slideshow show) {
		advance(show, false);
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
		driftTarget.setXY(0, 0);
		driftCurrent.setXY(0, 0);
		show.startSlideshow();
		forward = false;
	}

	@Override
	public final void randomizeDrift() {
		driftTarget.setXY((float) Math.random(), (float) Math.random());
		driftCurrent.setXY((float) Math.random(), (float) Math.random());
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
		return false;
	}

	@Override
	public final int getFrameDelay() {
		return 0;
	}
}
