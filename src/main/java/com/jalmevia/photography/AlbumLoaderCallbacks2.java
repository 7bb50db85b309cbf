/*
 * Builds the album loader for the photo grid and sends its result back to the fragment. A
 * non-empty list either selects the pending photo or fills the grid. An empty or null result posts
 * message 0x64 to the fragment's back handler.
 */
package com.jalmevia.photography;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.jalmevia.photography.data.AlbumLoader;
import com.jalmevia.photography.data.LocalAlbum;

import java.util.List;

final class AlbumLoaderCallbacks2 implements LoaderManager.LoaderCallbacks {

	AlbumLoaderCallbacks2(PhotoGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onLoadFinished(Loader loader, Object data) {
		List photos = (List) data;
		if (photos != null && photos.size() > 0) {
			if (this.fragment.pendingImageUri != null) { 
				this.fragment.selectPhotoByUri(photos, this.fragment.pendingImageUri);
				// Cleared after use, so a later reload shows the whole list and does not select
				// again.
				this.fragment.pendingImageUri = null;
			} else {
				this.fragment.showPhotos(photos);
			}
		} else {
			this.fragment.backHandler.sendEmptyMessage(0x64);
		}
	}

	@Override
	public final void onLoaderReset(Loader loader) {
		
	}

	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		// args must carry the album under the key "album"; a null Bundle throws a
		// NullPointerException here.
		final LocalAlbum album = args.getParcelable("album");
		return new AlbumLoader(album, fragment.activity, fragment.sortOrder);
	}
	
	final PhotoGridFragment fragment;

}
