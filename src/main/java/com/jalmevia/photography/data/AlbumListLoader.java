/*
 * Loads the videos of one album on a worker thread through LocalMediaLoader.loadVideos and
 * delivers the list to the loader's client while it is started. It keeps the last result so that a
 * restart hands it back at once and only reloads when the content has changed or nothing is loaded
 * yet. Lists that are replaced, cancelled or arrive after a reset are emptied with clear.
 */
package com.jalmevia.photography.data;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

public final class AlbumListLoader extends AsyncTaskLoader {

    private List lastResult = null;
    private SortOrder sortOrder;
    private LocalAlbum album;

    public final void deliverResult(Object data) {
        List result = (List) data;
        setResult(result);
    }

    public final Object loadInBackground() {
        return LocalMediaLoader.loadVideos(getContext(), album, sortOrder);
    }

    public final void onCanceled(Object data) {
        List objects = (List) data;
        super.onCanceled(objects);
        // A cancelled result is never delivered, so it is emptied here.
        clearList(objects);
    }

    public AlbumListLoader(LocalAlbum album, Context ctx, SortOrder order) {
        super(ctx);
        this.sortOrder = order;
        this.album = album;
    }

    private void setResult(List resultList) {
        // A result that arrives after reset is emptied instead of being delivered.
        if (isReset()) {
            clearList(resultList);
        } else {
            List oldList = lastResult;
            lastResult = resultList;
            if (isStarted()) {
                super.deliverResult(resultList);
            }
            // onStartLoading passes lastResult back in, so the old and new list can be the same
            // object; clearing it then would empty the list just delivered.
            if (oldList != null && oldList != resultList) {
                clearList(oldList);
            }
        }
    }

    protected final void onReset() {
        cancelLoad();
        if (lastResult != null) {
            clearList(lastResult);
            lastResult = null;
        }
    }

    protected final void onStartLoading() {
        if (lastResult != null) {
            setResult(lastResult);
        }
        // Reloads when content changed while the loader was stopped, or when there is no cached
        // result yet.
        if (takeContentChanged() || lastResult == null) {
            forceLoad();
        }
    }

    protected final void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    private static void clearList(List resultList) {
        if (resultList != null) {
            resultList.clear();
        }
    }

}
