/*
 * Fills AlbumDataCache on a worker thread using the given context and sort order. Afterwards it
 * calls the callback's onComplete on the main thread, unless the callback is null.
 */
package com.jalmevia.photography.data;

import android.content.Context;
import android.os.AsyncTask;

public final class AlbumDataLoadTask extends AsyncTask {
	
	private Context context;
	private SortOrder sortOrder;
	private AlbumDataLoadCallback callback;

	public AlbumDataLoadTask(Context context, SortOrder order, AlbumDataLoadCallback callback) {
		this.context = context;
		this.sortOrder = order;
		this.callback = callback;
	}

	@Override
	protected Object doInBackground(Object... params) {
		AlbumDataCache.getInstance().load(context, sortOrder);
		// No result is passed on; callers read the loaded albums from AlbumDataCache.
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		if (callback != null) {
			callback.onComplete();
		}
	}

}
