/*
 * Dismisses the media-scan please-wait dialog, found by the class-name tag with a "_mediascan"
 * suffix, when it is present.
 */
package com.jalmevia.photography;

import android.support.v4.app.DialogFragment;

final class DismissMediaScanRunnable implements Runnable {
    final AlbumListFragment owner;

    DismissMediaScanRunnable(final AlbumListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DialogFragment dialog = (DialogFragment) owner.activity.getSupportFragmentManager().findFragmentByTag(PleaseWaitDialog.class.getName()+"_mediascan");
        if (dialog != null) {
            try {
                // The catch keeps any exception from escaping the runnable; it is only printed.
                dialog.dismissAllowingStateLoss();
            } catch (Exception e) { e.printStackTrace(); }
        }
    }
}
