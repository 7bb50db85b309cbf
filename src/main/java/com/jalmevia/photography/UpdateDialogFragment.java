/*
 * Dialog fragment with two forms, each built through a factory. newUpdateInstance stores a version
 * code and name and produces an update prompt; newLatestInstance sets is_the_latest and produces a
 * plain up-to-date notice. Callers may add finish_activity_when_cancel to the arguments. Cancel,
 * dismiss and the cancel button all route to finishIfRequested, which finishes the host activity
 * when that flag is set.
 */
package com.jalmevia.photography;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialogCompat;
import com.jalmevia.photographyws.R;

public class UpdateDialogFragment extends DialogFragment {

    /**
     * Host activity saved in onAttach; it is used to build the dialog and to finish.
     */
    Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
    }

    public static UpdateDialogFragment newUpdateInstance(int versionCode, String versionName) {

        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle args = new Bundle();
        args.putInt("new_version_code", versionCode);
        args.putString("new_version_name", versionName);
        fragment.setArguments(args);

        return fragment;
    }

    public static UpdateDialogFragment newLatestInstance() {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_the_latest", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle args = getArguments();

        // Without arguments, the version name stays empty and the dialog defaults to the update
        // form.
        String versionName = "";
        if (args != null) {
            versionName = args.getString("new_version_name");
        }

        boolean hasUpdate = true;
        if (args != null) {
            // Only a true is_the_latest switches to the up-to-date notice; the update factory
            // never sets it.
            hasUpdate = !args.getBoolean("is_the_latest", false);
        }

        AlertDialog dialog;
        if (hasUpdate) {
            MaterialDialogCompat.Builder builder = new MaterialDialogCompat.Builder(activity);
            builder.setMessage(activity.getString(R.string.app_updated_warning, versionName));
            builder.setPositiveButton(R.string.btn_update, new UpdateConfirmListener(this))
                    .setNegativeButton(R.string.btn_cancel, new UpdateCancelListener(this));
            dialog = builder.create();
        } else {
            MaterialDialogCompat.Builder builder = new MaterialDialogCompat.Builder(activity);
            builder.setMessage(activity.getString(R.string.app_no_update_warning));
            builder.setPositiveButton(
                    R.string.btn_ok, null);
            dialog = builder.create();
        }

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        finishIfRequested();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        finishIfRequested();
    }

    final void finishIfRequested() {
        // Needs non-null arguments, which both factories supply. A missing flag reads as false, so
        // by default the activity stays open.
        boolean finishWhenCancel = getArguments().getBoolean("finish_activity_when_cancel");
        if (finishWhenCancel) {
            activity.finish();
        }
    }

}
