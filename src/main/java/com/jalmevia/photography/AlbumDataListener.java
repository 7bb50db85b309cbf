/*
 * Callback handed to LoadAlbumTask; when the albums finish loading it binds the fragment's adapter
 * so the list shows them.
 */
package com.jalmevia.photography;

import com.jalmevia.photography.data.AlbumLoadCallback;

final class AlbumDataListener implements AlbumLoadCallback {

    final VideoAlbumFragment fragment;

    AlbumDataListener(VideoAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoaded() {
        fragment.bindAdapter();
    }
}
