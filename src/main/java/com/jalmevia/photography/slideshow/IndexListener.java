/*
 * Callback interface that receives a new index through onIndexChanged.
 */
package com.jalmevia.photography.slideshow;

public interface IndexListener {
	void onIndexChanged(int index);
}
