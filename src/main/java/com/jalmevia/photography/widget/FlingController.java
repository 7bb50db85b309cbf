/*
 * Holds the state of one fling on a BounceImageViewTouch. fling clamps the velocity, starts a
 * Scroller from the origin and posts a FlingRunnable, which moves the image step by step and calls
 * stop when done. stop resets the speed and decay, cancels pending steps and notifies the
 * listener.
 */
package com.jalmevia.photography.widget;

import android.content.Context;
import android.widget.Scroller;

final class FlingController {
	final BounceImageViewTouch imageView;
	Scroller scroller;
	/**
	 * Multiplier on each step's movement; it starts at 1 and FlingRunnable lowers it on every
	 * frame.
	 */
	float decay;
	boolean yAtEdge;
	boolean xAtEdge;
	int currentX;
	int currentY;
	FlingListener listener;
	private Runnable flingRunnable;
	int velocityX;
	int velocityY;

	FlingController(BounceImageViewTouch view, Context context) {
		imageView = view;
		decay = 1.0f;
		flingRunnable = new FlingRunnable(this);
		scroller = new Scroller(context);
	}

	public final void fling(float velX, float velY, FlingListener listener) {
		this.listener = listener;
		if (velX > 0.0f) {
			// Each axis is clamped to plus or minus 1000, so -2500 becomes -1000.
			velocityX = velX > 1000.0f ? 1000 : (int) velX;
		} else {
			velocityX = velX < -1000.0f ? -1000 : (int) velX;
		}
		if (velY > 0.0f) {
			velocityY = velY > 1000.0f ? 1000 : (int) velY;
		} else {
			velocityY = velY < -1000.0f ? -1000 : (int) velY;
		}
		yAtEdge = false;
		xAtEdge = false;
		currentX = 0;
		currentY = 0;
		if (velocityX != 0 || velocityY != 0) {
			if (this.listener != null) {
				this.listener.onFlingStart();
			}
			// Unbounded limits, because only the step-to-step differences of the scroller position
			// are used, never its absolute value.
			scroller.fling(currentX, currentY, velocityX, velocityY,
					Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE,
					Integer.MAX_VALUE);
			postFling();
		}
	}

	final void postFling() {
		imageView.post(flingRunnable);
	}

	public final void stop() {
		velocityX = 0;
		velocityY = 0;
		scroller.forceFinished(true);
		scroller.abortAnimation();
		decay = 1.0f;
		imageView.removeCallbacks(flingRunnable);
		if (listener != null) {
			listener.onFlingEnd();
		}
	}
}
