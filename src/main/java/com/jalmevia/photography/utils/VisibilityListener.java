/*
 * Callback told whether the system UI became visible or hidden.
 */
package com.jalmevia.photography.utils;

public interface VisibilityListener {
	void onVisibilityChanged(boolean visible);
}
