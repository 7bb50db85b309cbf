/*
 * Runnable that shows the update dialog for a given version code and name. Everything is captured
 * at construction. At run time it builds the fragment, adds the finish-on-cancel flag to its
 * arguments before showing it, and shows it under the class-name tag.
 */
package com.jalmevia.photography;

import android.support.v4.app.FragmentActivity;

final class ShowUpdateDialogTask implements Runnable {

    private final int versionCode;
    private final String versionName;
    private final boolean finishWhenCancel;
    private final FragmentActivity activity;

    ShowUpdateDialogTask(int newVersionCode, String newVersionName, boolean finish,
            FragmentActivity featureActivity) {
        versionCode = newVersionCode;
        versionName = newVersionName;
        finishWhenCancel = finish;
        activity = featureActivity;
    }

    @Override
    public final void run() {
        UpdateDialogFragment dialog = UpdateDialogFragment.newUpdateInstance(versionCode,
                versionName);
        dialog.getArguments().putBoolean("finish_activity_when_cancel", finishWhenCancel);
        dialog.show(activity.getSupportFragmentManager(), UpdateDialogFragment.class.getName());
    }

}
