/*
 * Connects loader id 2 of VideosFragment to an AlbumListLoader for the album in the given bundle,
 * which is the fragment's arguments at every initLoader and restartLoader call.
 */
package com.jalmevia.photography;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.jalmevia.photography.data.AlbumListLoader;
import com.jalmevia.photography.data.LocalAlbum;
import com.jalmevia.photography.data.LocalVideo;

import java.util.List;

final class VideosLoaderCallbacks implements LoaderManager.LoaderCallbacks
{
    final VideosFragment fragment;

    VideosLoaderCallbacks(VideosFragment fragment) {
        this.fragment = fragment;
    }

    public void onLoadFinished(Loader loader, Object obj)
    {
		List<LocalVideo> data = (List<LocalVideo>)obj;
        // Each finished load builds a new adapter through bindVideos.
        fragment.bindVideos(data);
    }

    public void onLoaderReset(Loader loader)
    {
    }

    public Loader onCreateLoader(int id, Bundle bundle)
    {
		LocalAlbum album = (LocalAlbum)bundle.getParcelable("album");
		// sortOrder is read when the loader is created, so a restart after a sort menu choice
		// loads in the chosen order.
		return new AlbumListLoader(album, fragment.activity, fragment.sortOrder);
    }
}
