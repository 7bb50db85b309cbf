package com.jalmevia.photography.data;

/**
 * Told on the main thread when a HideImageAlbumsTask finishes.
 */
public interface AlbumLoadListener {
	void onHidden();
	void onUnhidden();
}
