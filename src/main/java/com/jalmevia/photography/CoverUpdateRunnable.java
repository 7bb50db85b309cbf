package com.jalmevia.photography;

/**
 * Redraws the grid, so its header shows the cover that was just set.
 */
final class CoverUpdateRunnable implements Runnable {
    final VideosFragment fragment;

    CoverUpdateRunnable(VideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
