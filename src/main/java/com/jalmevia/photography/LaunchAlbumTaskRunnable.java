/*
 * Starts an asynchronous album load with the fragment's current sort order and load listener,
 * creating a new task on each run because an AsyncTask can execute only once.
 */
package com.jalmevia.photography;

import com.jalmevia.photography.data.AlbumDataLoadTask;

final class LaunchAlbumTaskRunnable implements Runnable {
    final AlbumListFragment owner;

    LaunchAlbumTaskRunnable(final AlbumListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        new AlbumDataLoadTask(owner.activity, owner.sortOrder, owner.loadListener).execute(new Void[0]);
    }
}
