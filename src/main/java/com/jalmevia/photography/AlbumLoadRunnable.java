/*
 * Each run starts a new LoadAlbumTask with the fragment's activity, current sort order and album
 * data listener, so the results go to that listener.
 */
package com.jalmevia.photography;

import com.jalmevia.photography.data.LoadAlbumTask;

class AlbumLoadRunnable implements Runnable {
    final VideoAlbumFragment fragment;

    AlbumLoadRunnable(VideoAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        (new LoadAlbumTask(fragment.activity, fragment.sortOrder, fragment.albumDataListener))
                .execute(new Void[0]);
    }
}
