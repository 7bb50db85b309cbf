package com.jalmevia.photography.data;

/**
 * Listener for the start and end of an album load.
 */
public interface AlbumLoadListener {
	void onLoadStart();
	void onLoadEnd();
}
