/*
 * Keeps one shared set of image albums: a full list and a list of albums not hidden, both filled
 * by load from LocalMediaLoader.loadImageAlbums. The hide, show and removeAlbums methods change
 * those lists in place, so load must have run before any of them is called. The getters sort the
 * stored list and return a shallow clone, or null before loading. clear empties both lists and
 * drops the shared instance, so the next getInstance returns a new, unloaded cache.
 */
package com.jalmevia.photography.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

public final class AlbumDataCache {
	
	private static AlbumDataCache instance = null;
	
	private ArrayList albums;
	private ArrayList visibleAlbums;
	
	private AlbumDataCache() {
		// Private constructor for singleton
	}
	
	public static AlbumDataCache getInstance() {
		if (instance == null) {
			instance = new AlbumDataCache();
		}
		return instance;
	}
	
	public final boolean isLoaded() {
		// Both lists are set together by load, so both being non-null means a load has finished.
		return (albums != null && visibleAlbums != null);
	}
	
	public final void clear() {
		if (albums != null) {
			albums.clear();
			albums = null;
		}
		if (visibleAlbums != null) {
			visibleAlbums.clear();
			visibleAlbums = null;
		}
		instance = null;
	}
	
	/**
	 * Package-private; AlbumDataLoadTask calls it off the main thread.
	 */
	final void load(Context context, SortOrder order) {
		AlbumDataLoadResultBundle resultBundle = LocalMediaLoader.loadImageAlbums(context, order);
		albums = resultBundle.getAllAlbums();
		visibleAlbums = resultBundle.getUnhiddenAlbums();
	}
	
	/**
	 * Both lists are used without a null check, so this and hide/show need load to have run.
	 */
	public final void removeAlbums(LocalAlbum[] albumsToRemove) {
		if (albumsToRemove != null) {
			for (LocalAlbum album : albumsToRemove) {
				albums.remove(album);
				visibleAlbums.remove(album);
			}
		}
	}
	
	public final void hide(LocalAlbum album) {
		if (album != null) {
			album.setHidden(true);
			visibleAlbums.remove(album);
		}
	}
	
	public final void show(LocalAlbum album) {
		if (album != null) {
			album.setHidden(false);
			// The contains check stops an album already visible from being listed twice.
			if (!visibleAlbums.contains(album)) {
				visibleAlbums.add(album);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public final ArrayList getAlbums(SortOrder order) {
		if (albums == null) {
			return null;
		}
		if (order != null) {
			// This sorts the cached list itself, so later callers see this order; a null order
			// keeps whatever order was last applied.
			Collections.sort(albums, order.createComparator());
		}
		// Callers can add to or remove from the copy without touching the cache, but the album
		// objects inside are shared.
		return (ArrayList) albums.clone();
	}
	
	@SuppressWarnings("unchecked")
	public final ArrayList getVisibleAlbums(SortOrder order) {
		if (visibleAlbums == null) {
			return null;
		}
		if (order != null) {
			Collections.sort(visibleAlbums, order.createComparator());
		}
		return (ArrayList) visibleAlbums.clone();
	}

}
