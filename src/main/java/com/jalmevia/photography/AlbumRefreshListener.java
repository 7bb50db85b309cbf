/*
 * Completion callback for album data loading; when loading ends it asks the fragment to set up its
 * adapter.
 */
package com.jalmevia.photography;

import com.jalmevia.photography.data.AlbumDataLoadCallback;

final class AlbumRefreshListener implements AlbumDataLoadCallback {
    final AlbumListFragment owner;

    AlbumRefreshListener(final AlbumListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        owner.setupAdapter();
    }
}
