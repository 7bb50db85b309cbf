/*
 * Shared click handler for each row's more and action-mode buttons. It reads the row position from
 * the ViewHolder2 tag that getView sets and forwards it to the adapter's listener, and does
 * nothing while none is set.
 */
package com.jalmevia.photography;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    final AlbumAdapter adapter;

    ItemClickListener(AlbumAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View view) {
        if (adapter.listener != null) {
            final ViewHolder2 holder = (ViewHolder2) view.getTag();
            adapter.listener.onItemButtonClick(view, holder.position);
        }
    }
}
