/*
 * Reports that loading finished, and load progress as total and loaded counts.
 */
package com.jalmevia.photography.gif;

public interface GifPlaybackCallback {
	void onLoaded();
	
	void onLoadProgress(int total, int loaded);
}
