package com.jalmevia.photography;

import android.content.DialogInterface;

import com.jalmevia.photography.data.LocalAlbum;

class HideAlbumsClickListener implements DialogInterface.OnClickListener {
    final VideoAlbumFragment fragment;
    private final LocalAlbum[] albums;

    HideAlbumsClickListener(VideoAlbumFragment videoalbumfragment, LocalAlbum[] aalbum) {
        this.fragment = videoalbumfragment;
        this.albums = aalbum;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // loaded blocks a second hide task while one is running. HideAlbumsTask resets it when
        // done. The array is wrapped so the task gets it as its one parameter.
        if (!fragment.loaded) {
            fragment.loaded = true;
            (new HideAlbumsTask(this)).execute(new LocalAlbum[][] { albums });
        }
    }
}
