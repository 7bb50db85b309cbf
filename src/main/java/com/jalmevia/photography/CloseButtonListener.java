package com.jalmevia.photography;

import android.view.View;

/**
 * Flips back the open row whether or not it is visible.
 */
final class CloseButtonListener implements View.OnClickListener {
    final VideoAlbumAdapter adapter;

    CloseButtonListener(VideoAlbumAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View view) {
        adapter.dismissFlippedItem(null);
    }
}
