/*
 * Deletes albums off the main thread. A please-wait dialog is shown first, the background step
 * asks the media loader to delete the albums, and afterwards the adapter is reloaded and the
 * dialog dismissed. The task reaches the fragment through its click listener's owner, and its last
 * step always clears the fragment's in-progress flag that the listener set.
 */
package com.jalmevia.photography;

import android.os.AsyncTask;

import com.jalmevia.photography.data.LocalAlbum;
import com.jalmevia.photography.data.LocalMediaLoader;

final class AlbumOperationTask extends AsyncTask {
    final AlbumOperationClickListener owner;

    private final LocalAlbum[] albums;

    AlbumOperationTask(final AlbumOperationClickListener owner, final LocalAlbum[] albums) {
        this.owner = owner;
        this.albums = albums;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is looked up by its class-name tag so that a second copy is not shown if one
        // is already present.
        PleaseWaitDialog dialog = (PleaseWaitDialog) owner.owner.getFragmentManager().findFragmentByTag(PleaseWaitDialog.class.getName());
        if (dialog == null) {
            PleaseWaitDialog.newInstance().show(owner.owner.getFragmentManager(), PleaseWaitDialog.class.getName());
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Params arrive as a one-element array wrapping the album array, so index 0 is the full
        // list; it is returned unchanged so that onPostExecute sees a non-null result.
        LocalAlbum[] deletedAlbums = ((LocalAlbum[][]) params)[0];
        LocalMediaLoader.deleteAlbums(owner.owner.activity, deletedAlbums, false);
        return deletedAlbums;
    }

    @Override
    protected void onPostExecute(Object result) {
        LocalAlbum[] deletedAlbums = (LocalAlbum[]) result;
        try {
            if (deletedAlbums != null && owner.owner.adapter != null) {
                AlbumGridAdapter.removeAlbums(albums);
                owner.owner.adapter.reload();
                owner.owner.adapter.notifyDataSetChanged();
            }
            // The state-loss variant lets dismissal go ahead even if the task ends after the
            // fragment's state has been saved.
            PleaseWaitDialog dialog = (PleaseWaitDialog) owner.owner.getFragmentManager().findFragmentByTag(PleaseWaitDialog.class.getName());
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
        } finally {
            // This runs in finally so that a failure while refreshing still allows later
            // deletions.
            owner.owner.deleteInProgress = false;
        }
    }
}
