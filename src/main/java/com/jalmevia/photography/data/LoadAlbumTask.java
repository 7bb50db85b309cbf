/*
 * Runs AlbumDataManager's load with the stored context and sort order on a background thread. Once
 * the load returns, it calls the optional callback's onLoaded on the main thread.
 */
package com.jalmevia.photography.data;

import android.content.Context;
import android.os.AsyncTask;

public final class LoadAlbumTask extends AsyncTask {
    private SortOrder sortOrder;

    private AlbumLoadCallback loadCallback;

    private Context context;

    public LoadAlbumTask(Context context, SortOrder sortOrder, AlbumLoadCallback loadCallback) {
        this.context = context;
        this.sortOrder = sortOrder;
        this.loadCallback = loadCallback;
    }

    @Override
    protected final Object doInBackground(Object... param) {
        AlbumDataManager.getInstance().load(context, sortOrder);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // A null callback is allowed: the load still runs and nobody is notified.
        if (loadCallback != null) {
            loadCallback.onLoaded();
        }
    }

}
