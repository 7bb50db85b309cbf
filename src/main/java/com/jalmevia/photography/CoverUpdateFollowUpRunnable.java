package com.jalmevia.photography;

/**
 * Brings the header with the new cover into view.
 */
final class CoverUpdateFollowUpRunnable implements Runnable {
    final VideosFragment fragment;

    CoverUpdateFollowUpRunnable(VideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.gridView.setSelection(0);
    }
}
