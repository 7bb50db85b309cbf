/*
 * Reacts to content changes on the media it observes. If the album fragment is not visible, it is
 * refreshed at once. If it is visible, a please-wait dialog is shown instead, and the fragment's
 * refresh and resume runnables are rescheduled on its handler.
 */
package com.jalmevia.photography;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.jalmevia.photographyws.R;

final class ExternalMediaObserver extends ContentObserver {

    final AlbumListFragment albums;

    ExternalMediaObserver(AlbumListFragment albumsFragment, Handler h) {
        super(h);
        albums = albumsFragment;
    }

    @Override
    public final boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);

        Log.v("AlbumsFragment", "External URI onChange");

        if (!albums.isVisible()) {
            albums.refreshAlbums();
        } else {
            // The fixed tag lets a later change find a dialog that was already added instead of
            // creating a second one.
            String tag = PleaseWaitDialog.class.getName() + "_mediascan";

            FragmentManager manager = albums.activity.getSupportFragmentManager();
            PleaseWaitDialog dialog = (PleaseWaitDialog) manager
                    .findFragmentByTag(tag);
            if (dialog == null) {
                dialog = PleaseWaitDialog.newInstance();
                Bundle args = new Bundle();
                args.putString("message", albums.activity
                        .getString(R.string.system_media_prepare));
                dialog.setArguments(args);
            }

            // Showing only when the dialog is neither showing nor added, and only while the
            // fragment is resumed, avoids a duplicate dialog and a transaction after state has
            // been saved.
            if (!dialog.isShowing() && !dialog.isAdded() && albums.isResumed()) {
                dialog.show(albums.getFragmentManager(), tag);
            }

            // Removing before posting debounces a burst of changes: changes at 0, 500 and 2000 ms
            // leave a single resume at 3000 ms and a single refresh at 5000 ms.
            albums.handler.removeCallbacks(albums.refreshRunnable);
            albums.handler.postDelayed(albums.refreshRunnable, 3000);

            albums.handler.removeCallbacks(albums.resumeRunnable);
            albums.handler.postDelayed(albums.resumeRunnable, 1000);
        }

    }

}
