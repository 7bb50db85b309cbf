/*
 * One-method listener; LoadAlbumTask calls onLoaded on the main thread after its background load.
 */
package com.jalmevia.photography.data;

public interface AlbumLoadCallback {

    public void onLoaded();

}
