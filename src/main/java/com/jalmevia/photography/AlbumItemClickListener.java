/*
 * Forwards a click on a grid item to the adapter's listener as a toggle, taking the position from
 * the AlbumViewHolder in the view's tag.
 */
package com.jalmevia.photography;

import android.view.View;

class AlbumItemClickListener implements android.view.View.OnClickListener {
    final AlbumGridAdapter adapter;
    
    AlbumItemClickListener(AlbumGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            AlbumViewHolder viewholder = (AlbumViewHolder) view.getTag();
            adapter.listener.onItemToggled(view, viewholder.position);
        }
    }

}
