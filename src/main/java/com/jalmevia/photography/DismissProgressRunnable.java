/*
 * Dismisses the PleaseWaitDialog registered under its class-name tag in the activity's fragment
 * manager, if one is there.
 */
package com.jalmevia.photography;

import android.support.v4.app.DialogFragment;

class DismissProgressRunnable implements Runnable {
    final VideoAlbumFragment fragment;

    DismissProgressRunnable(VideoAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        DialogFragment dialog = (DialogFragment) fragment.activity
                .getSupportFragmentManager().findFragmentByTag(
                        PleaseWaitDialog.class.getName());
        if (dialog != null)
            try {
                // dismissAllowingStateLoss lets this run after state is saved, and any exception
                // is printed and swallowed.
                dialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
