/*
 * Runs the album delete started by HideAlbumsClickListener off the UI thread, with a please-wait
 * dialog around it. onPreExecute replaces any existing dialog with a fresh one. doInBackground
 * deletes the albums through LocalMediaLoader and returns the same array. onPostExecute then
 * removes those albums from AlbumAdapter, reloads and redraws the list, and dismisses the dialog.
 */
package com.jalmevia.photography;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.jalmevia.photography.data.LocalAlbum;
import com.jalmevia.photography.data.LocalMediaLoader;

class HideAlbumsTask extends AsyncTask {
    final HideAlbumsClickListener listener;

    HideAlbumsTask(HideAlbumsClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The click listener wraps a single LocalAlbum[] in an outer array, so element 0 holds the
        // albums to delete.
        LocalAlbum[] albums = ((LocalAlbum[][]) params)[0];
        LocalMediaLoader.deleteAlbums(listener.fragment.activity, albums, true);
        return albums;
    }

    @Override
    protected void onPostExecute(Object result) {
        // A null result or a missing adapter skips the list refresh, but the dialog is still
        // dismissed and the flag still reset.
        LocalAlbum[] albums = (LocalAlbum[]) result;
        // finally resets deleteInProgress even if the refresh or the dismiss throws, so later delete
        // requests are not blocked.
        try {
            if (albums != null && listener.fragment.adapter != null) {
                AlbumAdapter.removeAlbums(albums);
                listener.fragment.adapter.reloadAlbums();
                listener.fragment.adapter.notifyDataSetChanged();
            }
            Fragment fragment = listener.fragment.getFragmentManager().findFragmentByTag(
                    PleaseWaitDialog.class.getName());
            if (fragment != null) {
                ((PleaseWaitDialog) fragment).dismissAllowingStateLoss();
            }
        } finally {
            listener.fragment.deleteInProgress = false;
        }
    }

    @Override
    protected void onPreExecute() {
        // A dialog left over under the same tag is dismissed first, so only one is shown.
        Fragment fragment = listener.fragment.getFragmentManager().findFragmentByTag(
                PleaseWaitDialog.class.getName());
        if (fragment != null) {
            ((PleaseWaitDialog) fragment).dismissAllowingStateLoss();
        }
        PleaseWaitDialog.newInstance().show(listener.fragment.getFragmentManager(),
                PleaseWaitDialog.class.getName());
    }
}
