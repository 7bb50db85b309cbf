/*
 * Turns a press followed by vertical dragging into zoom callbacks. onDown starts a gesture from an
 * ACTION_DOWN event and fixes the focus at the press point. Each later move reports the ratio of
 * the current event's view y to the reference event's view y, and a lift or cancel ends the
 * gesture. Until onDown has started a gesture, onTouchEvent does nothing and returns false.
 */
package com.jalmevia.photography.component;

import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;

/**
 * Detects single tap and drag gestures.
 * 
 */
public final class SingleTapZoomDetector {

	private boolean inProgress;
	private final SingleTapZoomListener listener;

	private float focusX;
	private float focusY;

	private float scaleFactor;
	/**
	 * View-relative y of the reference event and the current event; their absolute values give the
	 * factor.
	 */
	private float startDeltaY;
	private float currDeltaY;
	private float currDeltaAbs;
	private float startDeltaAbs;

	private MotionEvent downEvent;
	private MotionEvent lastEvent;

	/**
	 * Constructs a new SingleTapZoomDetector.
	 * 
	 * @param listener
	 *            the listener invoked for all the callbacks, this must not be
	 *            null.
	 */
	public SingleTapZoomDetector(SingleTapZoomListener listener) {
		this.focusX = -1f;
		this.focusY = -1f;
		this.listener = listener;
	}

	public final void onDown(MotionEvent event) {
		// Only a plain ACTION_DOWN starts a gesture; every other action is ignored.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			resetState();
			downEvent = MotionEvent.obtain(event);
			updateEvents(event);
			focusX = event.getX();
			focusY = event.getY();
			inProgress = true;
			listener.onZoomBegin(this);
			break;
		}
	}

	public final boolean onTouchEvent(MotionEvent event) {
		if (!inProgress) {
			Log.e("SingleTapZoomGestureDetector", "there is no down event first init");
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			updateEvents(event);
			// The reference moves to this event only when the listener accepts, so declined steps
			// accumulate into the next factor.
			if (listener.onZoom(this)) {
				downEvent.recycle();
				downEvent = MotionEvent.obtain(event);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			updateEvents(event);
			listener.onZoomEnd();
			resetState();
			break;
		}

		return true;
	}

	private void updateEvents(MotionEvent event) {
		if (lastEvent != null) {
			lastEvent.recycle();
		}
		lastEvent = MotionEvent.obtain(event);
		currDeltaAbs = -1f;
		startDeltaAbs = -1f;
		scaleFactor = -1f;

		// Needs downEvent to be set, which onDown guarantees before any move arrives.
		startDeltaY = downEvent.getY();
		currDeltaY = event.getY();
	}

	private void resetState() {
		if (downEvent != null) {
			downEvent.recycle();
			downEvent = null;
		}
		if (lastEvent != null) {
			lastEvent.recycle();
			lastEvent = null;
		}
		inProgress = false;
		// -1 marks that no gesture has a focus.
		focusX = -1f;
		focusY = -1f;
	}

	public final float getScaleFactor() {
		if (scaleFactor == -1f) {
			if (this.currDeltaAbs == -1f) {
				// The square root of a square is the absolute value; for example, a down y of 200
				// and a current y of 300 give 1.5, while dragging toward the top gives less than
				// 1.
				this.currDeltaAbs = FloatMath.sqrt(this.currDeltaY * this.currDeltaY);
			}
			if (this.startDeltaAbs == -1f) {
				this.startDeltaAbs = FloatMath.sqrt(this.startDeltaY * this.startDeltaY);
			}
			scaleFactor = currDeltaAbs / startDeltaAbs;
		}
		return scaleFactor;
	}

	public final float getFocusX() {
		return focusX;
	}

	public final float getFocusY() {
		return focusY;
	}

}
