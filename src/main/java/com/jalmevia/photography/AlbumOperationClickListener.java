/*
 * Dialog button handler that starts a background task to delete a fixed array of albums, passing
 * itself so the task can reach the fragment.
 */
package com.jalmevia.photography;

import android.content.DialogInterface;

import com.jalmevia.photography.data.LocalAlbum;

final class AlbumOperationClickListener implements DialogInterface.OnClickListener {
    final AlbumListFragment owner;

    private final LocalAlbum[] albums;
    AlbumOperationClickListener(final AlbumListFragment owner, LocalAlbum[] albums) {
        this.owner = owner;
        this.albums = albums;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The fragment's flag blocks a second task while one is running; the task resets the flag
        // when it finishes.
        if (!owner.deleteInProgress) {
            owner.deleteInProgress = true;
            new AlbumOperationTask(this, albums).execute(new LocalAlbum[][]{albums});
        }
    }
}
