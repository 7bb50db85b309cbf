/*
 * Callback pair signalling when a zoom begins and when it ends.
 */
package com.jalmevia.photography.widget;

public interface ZoomCallback {
	public void onZoomStart();
	public void onZoomEnd();
}
