/*
 * Called by AlbumDataLoadTask on the main thread after the album cache has been loaded.
 */
package com.jalmevia.photography.data;

public interface AlbumDataLoadCallback {
	public void onComplete();
}
