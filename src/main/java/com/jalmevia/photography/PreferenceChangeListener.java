/*
 * Keeps the fragment in step with shared preferences. A change to albums_sort reloads the sort
 * order and, if an adapter exists, applies it and redraws the list. A change to active_password
 * reloads the password setting, and a null key matches neither branch.
 */
package com.jalmevia.photography;

import android.content.SharedPreferences;

class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final VideoAlbumFragment fragment;

    PreferenceChangeListener(VideoAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key != null && key.equals("albums_sort")) {
            fragment.loadSortOrder();
            if (fragment.adapter != null) {
                fragment.adapter.setSortOrder(fragment.sortOrder);
                fragment.adapter.notifyDataSetChanged();
            }
        } else
        if ("active_password".equals(key))
            fragment.loadPasswordSetting();
    }
}
