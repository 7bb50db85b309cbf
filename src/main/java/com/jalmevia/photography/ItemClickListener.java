package com.jalmevia.photography;

import android.view.View;

/**
 * Forwards row button clicks to the adapter's listener, using the position stored in the tagged
 * holder.
 */
final class ItemClickListener implements View.OnClickListener {
    final VideoAlbumAdapter adapter;

    ItemClickListener(VideoAlbumAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View view) {
        if (adapter.listener != null) {
            final VideoAlbumViewHolder holder = (VideoAlbumViewHolder) view.getTag();
            adapter.listener.onItemButtonClick(view, holder.position);
        }
    }
}
