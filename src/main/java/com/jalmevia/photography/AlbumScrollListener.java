/*
 * Tracks how many list rows are visible by copying the count into the fragment on every scroll
 * callback; scroll state changes are ignored.
 */
package com.jalmevia.photography;

import android.widget.AbsListView;

final class AlbumScrollListener implements AbsListView.OnScrollListener {
    final AlbumListFragment owner;

    AlbumScrollListener(final AlbumListFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        owner.visibleCount = visibleItemCount;
    }
}
