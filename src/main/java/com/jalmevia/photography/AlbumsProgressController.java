/*
 * Keeps the album list's no-data view in step with its data: a reset shows the view and a refresh
 * hides it. Both callbacks do nothing when the fragment has no such view.
 */
package com.jalmevia.photography;

import android.view.View;

final class AlbumsProgressController implements DataChangeListener {

    final AlbumListFragment albums;

    AlbumsProgressController(AlbumListFragment albumsFragment) {
        super();
        albums = albumsFragment;
    }

    @Override
    public final void onReset() {
        if (albums.noDataView != null) {
            albums.noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onRefresh() {
        if (albums.noDataView != null) {
            albums.noDataView.setVisibility(View.GONE);
        }
    }

}
