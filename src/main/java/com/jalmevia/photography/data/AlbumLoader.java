/*
 * Loads one album's photos on a background thread through LocalMediaLoader, using the album and
 * sort order from the constructor. The latest list is cached in result and handed to the framework
 * only while the loader is started. A list that is replaced, canceled or dropped on reset is
 * cleared, so no caller keeps items from it. When loading starts, any cached list is delivered
 * again and a new load is forced only if content changed or nothing is cached yet.
 */
package com.jalmevia.photography.data;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

/**
 * Loader that loads the contents of a {@link LocalAlbum}.
 */
public final class AlbumLoader extends AsyncTaskLoader<List<LocalPhoto>> {

	private List<LocalPhoto> result;
	private SortOrder sortOrder;
	private LocalAlbum album;

	@Override
	public final void deliverResult(List<LocalPhoto> result) {
		// Going through storeResult keeps the cache, the started check and the clearing of the old
		// list in one place.
		storeResult(result);
	}

	@Override
	public final List<LocalPhoto> loadInBackground() {
		return LocalMediaLoader.loadPhotos(this.getContext(), this.album, sortOrder);
	}

	@Override
	public final void onCanceled(List<LocalPhoto> result) {
		super.onCanceled(result);
		// A canceled list is never delivered, so it is emptied here.
		AlbumLoader.clearList(result);
	}

	public AlbumLoader(final LocalAlbum album, final Context context, final SortOrder sortOrder) {
		super(context);
		this.sortOrder = sortOrder;
		this.album = album;
	}

	private void storeResult(final List<LocalPhoto> result) {
		// A load that finishes after reset is emptied, not stored.
		if (this.isReset()) {
			AlbumLoader.clearList(result);
		} else {
			final List<LocalPhoto> oldResult = this.result;
			this.result = result;
			if (this.isStarted()) {
				super.deliverResult(result);
			}
			// The identity check matters because onStartLoading passes the cached list back in.
			// Without it the list just delivered would be emptied.
			if (oldResult != null && oldResult != result) {
				AlbumLoader.clearList(oldResult);
			}
		}
	}

	@Override
	protected final void onReset() {
		this.cancelLoad();
		if (this.result != null) {
			AlbumLoader.clearList(this.result);
			this.result = null;
		}
	}

	@Override
	protected final void onStartLoading() {
		if (this.result != null) {
			this.storeResult(this.result);
		}
		// A cached list is reused unless content changed; with no cache a first load is forced.
		if (this.takeContentChanged() || this.result == null) {
			this.forceLoad();
		}
	}

	@Override
	protected final void onStopLoading() {
		this.cancelLoad();
	}

	private static void clearList(final List<LocalPhoto> list) {
		if (list != null) {
			list.clear();
		}
	}
}
