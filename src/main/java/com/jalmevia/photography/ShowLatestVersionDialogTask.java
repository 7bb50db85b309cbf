/*
 * Runnable that shows the up-to-date dialog. It puts the finish-on-cancel flag into the fragment's
 * arguments before show, because finishIfRequested reads the flag from there later.
 */
package com.jalmevia.photography;

import android.support.v4.app.FragmentActivity;

final class ShowLatestVersionDialogTask implements Runnable {

    private final boolean finishWhenCancel;
    private final FragmentActivity activity;

    ShowLatestVersionDialogTask(boolean finish,
            FragmentActivity featureActivity) {
        finishWhenCancel = finish;
        activity = featureActivity;
    }

    @Override
    public final void run() {
        UpdateDialogFragment dialog = UpdateDialogFragment.newLatestInstance();
        dialog.getArguments().putBoolean("finish_activity_when_cancel", finishWhenCancel);
        dialog.show(activity.getSupportFragmentManager(), UpdateDialogFragment.class.getName());
    }

}
