package com.jalmevia.photography;

import android.support.v4.app.DialogFragment;

/**
 * Closes the please-wait dialog, if one is registered under its tag.
 */
class DismissProgressRunnable implements Runnable {
    final VideoAlbumFragment fragment;

    DismissProgressRunnable(VideoAlbumFragment videoalbumfragment) {
        this.fragment = videoalbumfragment;
    }

    @Override
    public void run() {
        DialogFragment dialogfragment = (DialogFragment) fragment.activity
                .getSupportFragmentManager().findFragmentByTag(
                        PleaseWaitDialog.class.getName());
        if (dialogfragment != null)
            try {
                dialogfragment.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
