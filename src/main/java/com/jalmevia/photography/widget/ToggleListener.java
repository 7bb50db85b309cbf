/*
 * Callback that receives a checked state after a toggle.
 */
package com.jalmevia.photography.widget;

public interface ToggleListener {
	public void onToggled(boolean checked);
}
