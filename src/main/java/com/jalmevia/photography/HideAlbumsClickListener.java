package com.jalmevia.photography;

import android.content.DialogInterface;

import com.jalmevia.photography.data.LocalAlbum;

class HideAlbumsClickListener implements DialogInterface.OnClickListener {
    final VideoAlbumFragment fragment;
    private final LocalAlbum[] albums;

    HideAlbumsClickListener(VideoAlbumFragment fragment, LocalAlbum[] albums) {
        this.fragment = fragment;
        this.albums = albums;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // deleteInProgress blocks a second delete task while one is running. HideAlbumsTask
        // resets it when done. The array is wrapped so the task gets it as its one parameter.
        if (!fragment.deleteInProgress) {
            fragment.deleteInProgress = true;
            (new HideAlbumsTask(this)).execute(new LocalAlbum[][] { albums });
        }
    }
}
