package com.jalmevia.photography;

class VideoAlbumListScrollRunnable implements Runnable {
    final VideoAlbumFragment fragment;

    VideoAlbumListScrollRunnable(VideoAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Scrolls up by the list's top padding, using the fragment's shared animation time.
        fragment.listView.smoothScrollBy(-fragment.listView.getPaddingTop(),
                VideoAlbumFragment.animTime);
    }
}
