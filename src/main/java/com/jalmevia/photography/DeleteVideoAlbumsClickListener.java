package com.jalmevia.photography;

import android.content.DialogInterface;

import com.jalmevia.photography.data.LocalAlbum;

class DeleteVideoAlbumsClickListener implements DialogInterface.OnClickListener {
    final VideoAlbumFragment fragment;
    private final LocalAlbum[] albums;

    DeleteVideoAlbumsClickListener(VideoAlbumFragment fragment, LocalAlbum[] albums) {
        this.fragment = fragment;
        this.albums = albums;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // deleteInProgress blocks a second delete task while one is running. DeleteVideoAlbumsTask
        // resets it when done. The array is wrapped so the task gets it as its one parameter.
        if (!fragment.deleteInProgress) {
            fragment.deleteInProgress = true;
            (new DeleteVideoAlbumsTask(this)).execute(new LocalAlbum[][] { albums });
        }
    }
}
