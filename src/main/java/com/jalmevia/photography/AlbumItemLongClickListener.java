/*
 * Turns a long press on an album into the start of multi-selection: action mode is started, then
 * the press is replayed as a normal click so that the item becomes selected.
 */
package com.jalmevia.photography;

import android.view.View;
import android.widget.AdapterView;

import com.jalmevia.photography.utils.UIUtils;

class AlbumItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final VideoAlbumFragment fragment;
    
    AlbumItemLongClickListener(VideoAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // In pick mode the press is not consumed and no selection starts.
        if (UIUtils.isPickAction(fragment.activity))
            return false;
        fragment.startActionMode();
        fragment.itemClickListener.onItemClick(parent, view, position, id);
        return true;
    }
}
