package com.jalmevia.photography;

import android.content.SharedPreferences;

/**
 * Reacts to changes of the album sort and password preferences.
 */
class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final VideoAlbumFragment fragment;

    PreferenceChangeListener(VideoAlbumFragment videoalbumfragment) {
        this.fragment = videoalbumfragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String s) {
        // The sort order is reloaded even when no adapter exists yet; only the adapter refresh is
        // skipped.
        if (s != null && s.equals("albums_sort")) {
            fragment.loadSortOrder();
            if (fragment.adapter != null) {
                fragment.adapter.setSortOrder(fragment.sortOrder);
                fragment.adapter.notifyDataSetChanged();
            }
        } else
        if ("active_password".equals(s))
            fragment.loadPasswordSetting();
    }
}
