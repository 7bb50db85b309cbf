/*
 * Reacts to media store changes for the video album fragment. While the fragment is not visible,
 * it calls refreshAlbums at once. While it is visible, it schedules the reload and refresh
 * runnables on the fragment's handler and shows a please-wait dialog carrying the system media
 * prepare message.
 */
package com.jalmevia.photography;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.jalmevia.photographyws.R;

class MediaStoreObserver extends ContentObserver {
    final VideoAlbumFragment fragment;

    MediaStoreObserver(VideoAlbumFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Log.v("VideoAlbumFragment", "External URI onChange");
        if (!fragment.isVisible()) {
            fragment.refreshAlbums();
        } else {
            // Removing each callback before posting it again means a burst of changes leaves one
            // reload, 1 second after the last change, and one refresh, 5 seconds after it.
            fragment.handler.removeCallbacks(fragment.reloadRunnable);
            fragment.handler.postDelayed(fragment.reloadRunnable, 1000L);
            fragment.handler.removeCallbacks(fragment.refreshRunnable);
            fragment.handler.postDelayed(fragment.refreshRunnable, 5000L);
            PleaseWaitDialog pleasewaitdialog = (PleaseWaitDialog) fragment.activity
                    .getSupportFragmentManager().findFragmentByTag(
                            PleaseWaitDialog.class.getName());
            if (pleasewaitdialog == null) {
                pleasewaitdialog = PleaseWaitDialog.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("message",
                        fragment.activity.getString(R.string.system_media_prepare));
                pleasewaitdialog.setArguments(bundle);
            }
            // The dialog is shown only when it is neither showing nor added and the fragment is
            // resumed, so repeated changes never stack a second copy.
            if (!pleasewaitdialog.isShowing() && !pleasewaitdialog.isAdded() && fragment.isResumed()) {
                pleasewaitdialog.show(fragment.getFragmentManager(),
                        PleaseWaitDialog.class.getName());
            }
        }
    }
}
