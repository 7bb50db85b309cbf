package com.jalmevia.photography;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.jalmevia.photography.data.LocalAlbum;
import com.jalmevia.photography.data.LocalMediaLoader;

/**
 * Runs LocalMediaLoader.deleteAlbums off the main thread while a please-wait dialog is shown.
 */
class HideAlbumsTask extends AsyncTask {
    final HideAlbumsClickListener listener;

    HideAlbumsTask(HideAlbumsClickListener hidealbumsclicklistener) {
        this.listener = hidealbumsclicklistener;
    }

    @Override
    protected Object doInBackground(Object[] aobj) {
        // This is the single array wrapped by HideAlbumsClickListener.
        LocalAlbum[] aalbum = ((LocalAlbum[][]) aobj)[0];
        LocalMediaLoader.deleteAlbums(listener.fragment.activity, aalbum, true);
        return aalbum;
    }

    @Override
    protected void onPostExecute(Object obj) {
        LocalAlbum[] aalbum = (LocalAlbum[]) obj;
        // finally resets loaded even if the refresh or the dismiss throws, so later hide requests
        // are not blocked.
        try {
            if (aalbum != null && listener.fragment.adapter != null) {
                AlbumAdapter.removeAlbums(aalbum);
                listener.fragment.adapter.reloadAlbums();
                listener.fragment.adapter.notifyDataSetChanged();
            }
            // dismissAllowingStateLoss closes the dialog even after the fragment state has been
            // saved.
            Fragment fragment = listener.fragment.getFragmentManager().findFragmentByTag(
                    PleaseWaitDialog.class.getName());
            if (fragment != null) {
                ((PleaseWaitDialog) fragment).dismissAllowingStateLoss();
            }
        } finally {
            listener.fragment.loaded = false;
        }
    }

    @Override
    protected void onPreExecute() {
        // Any dialog already under this tag is dismissed first, so only one is shown.
        Fragment fragment = listener.fragment.getFragmentManager().findFragmentByTag(
                PleaseWaitDialog.class.getName());
        if (fragment != null) {
            ((PleaseWaitDialog) fragment).dismissAllowingStateLoss();
        }
        PleaseWaitDialog.newInstance().show(listener.fragment.getFragmentManager(),
                PleaseWaitDialog.class.getName());
    }
}
