/*
 * Smoothly scrolls the list back by the height of its top padding over
 * VideoAlbumFragment.animTime.
 */
package com.jalmevia.photography;

class ScrollToTopRunnable2 implements Runnable {
    final VideoAlbumFragment fragment;

    ScrollToTopRunnable2(VideoAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.smoothScrollBy(-fragment.listView.getPaddingTop(),
                VideoAlbumFragment.animTime);
    }
}
