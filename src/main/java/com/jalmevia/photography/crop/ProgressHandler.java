/*
 * Turns message codes sent through the activity's uiHandler into progress dialogs: 0, 1 and 3 show
 * an indeterminate dialog with wallpaper, face-detection or saving text and store it in
 * progressDialog, and 2 dismisses it through dismissProgress.
 */
package com.jalmevia.photography.crop;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.jalmevia.photographyws.R;

final class ProgressHandler extends Handler {

    final CropImageActivity activity;

    ProgressHandler(CropImageActivity context) {
        super();
        activity = context;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // Only the wallpaper dialog is created non-cancelable; codes 1 and 3 pass true for
                // cancelable.
                activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.wallpaper), true, false);
                break;
            case 1:
                activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.runningFaceDetection), true, true);
                break;
            case 2:
                activity.dismissProgress();
                break;
            case 3:
                activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.savingImage), true, true);
                break;
        }
    }
}
