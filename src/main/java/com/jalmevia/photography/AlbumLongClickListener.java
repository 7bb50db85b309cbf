/*
 * Outside pick mode, a long press opens the fragment's action mode and then forwards the press to
 * the normal item click listener, so the pressed album is handled as a click within that mode.
 */
package com.jalmevia.photography;

import android.view.View;
import android.widget.AdapterView;

import com.jalmevia.photography.utils.UIUtils;

final class AlbumLongClickListener implements AdapterView.OnItemLongClickListener {
    final AlbumListFragment owner;

    AlbumLongClickListener(final AlbumListFragment owner) {
        this.owner = owner;
    }
    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // In pick mode the long press is not consumed.
        if (UIUtils.isPickAction(owner.activity)) {
            return false;
        }

        owner.enterActionMode();
        owner.itemClickListener.onItemClick(parent, view, position, id);
        return true;
    }
}
