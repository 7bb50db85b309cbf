/*
 * AlbumAdapter.reloadAlbums tells it whether the reloaded album list has entries.
 */
package com.jalmevia.photography;

public interface EmptyStateListener {
    void onEmpty();

    void onNotEmpty();
}
