package com.jalmevia.photography.widget;

/**
 * Start fires once per nonzero fling, update each frame, and end on stop.
 */
public interface FlingListener {

	public void onFlingStart();
	public void onFlingUpdate();
	public void onFlingEnd();
}
