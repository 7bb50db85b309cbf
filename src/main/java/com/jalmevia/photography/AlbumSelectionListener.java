/*
 * Handles an item's button click by starting action mode and replaying it as an item click, with
 * no parent view and the position also used as the id.
 */
package com.jalmevia.photography;

import android.view.View;

class AlbumSelectionListener implements ItemActionListener {
    final VideoAlbumFragment fragment;

    AlbumSelectionListener(VideoAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemButtonClick(View view, int position) {
        fragment.startActionMode();
        fragment.itemClickListener.onItemClick(null, view, position, position);
    }
}
