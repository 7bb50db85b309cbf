/*
 * Reacts to two shared preference keys for the album list: a sort change reloads the sort order
 * and applies it to the adapter, and a password change reloads the password setting; other keys
 * are ignored.
 */
package com.jalmevia.photography;

import android.content.SharedPreferences;

final class AlbumPrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final AlbumListFragment owner;

    AlbumPrefsChangeListener(final AlbumListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("albums_sort".equals(key)) {
            owner.loadSortOrder();
            if (owner.adapter != null) {
                // This is skipped while no adapter exists, but the newly loaded sort order is
                // still kept on the fragment.
                owner.adapter.setAlbumFilter(owner.sortOrder);
                owner.adapter.notifyDataSetChanged();
            }
        } else if ("active_password".equals(key)) {
            owner.loadPasswordSetting();
        }
    }
}
