/*
 * Shows the fragment's no-data view when the list becomes empty and sets it to GONE when items
 * exist, doing nothing while that view is null.
 */
package com.jalmevia.photography;

import android.view.View;

class ProgressViewListener implements EmptyStateListener {
    final VideoAlbumFragment fragment;
    
    ProgressViewListener(VideoAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEmpty() {
        if (fragment.noDataView != null)
            fragment.noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNotEmpty() {
        if (fragment.noDataView != null)
            fragment.noDataView.setVisibility(View.GONE);
    }

}
