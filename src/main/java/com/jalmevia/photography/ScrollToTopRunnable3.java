/*
 * Scrolls the fragment's list by its top padding over the shared animation duration.
 */
package com.jalmevia.photography;

final class ScrollToTopRunnable3 implements Runnable {
    final AlbumListFragment owner;

    ScrollToTopRunnable3(final AlbumListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The negative distance scrolls the list upward.
        owner.listView.smoothScrollBy(-owner.listView.getPaddingTop(), AlbumListFragment.animDuration);
    }

}
