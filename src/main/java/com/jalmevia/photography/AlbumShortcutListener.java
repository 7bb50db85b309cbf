/*
 * Handles the per-item select shortcut: it logs an analytics event, enters action mode, then
 * replays the toggle as an item click with no parent view, using the position as the id.
 */
package com.jalmevia.photography;

import android.view.View;

import com.jalmevia.photography.loader.cache.AnalyticsHelper;

final class AlbumShortcutListener implements ItemToggleListener {
    final AlbumListFragment owner;

    AlbumShortcutListener(final AlbumListFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onItemToggled(View view, int position) {
        AnalyticsHelper.sendMenuAction(owner.activity, "album_select_shortcut");
        owner.enterActionMode();
        owner.itemClickListener.onItemClick(null, view, position, position);
    }
};
