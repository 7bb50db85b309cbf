/*
 * Shows the about dialog. Its message is the about string filled in with the app's version name,
 * and it has buttons to check for updates, to close, and to send feedback by email. Each action
 * button passes this fragment to its own listener class.
 */
package com.jalmevia.photography;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialogCompat;
import com.jalmevia.photographyws.R;

public class AboutDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        
        String versionName = UpdateChecker.getVersionName(getActivity());
        
        MaterialDialogCompat.Builder builder = new MaterialDialogCompat.Builder(getActivity());
        builder.setMessage(getString(R.string.about, versionName))
               .setPositiveButton(R.string.btn_check_update, new UpdateDialogClickListener(this))
               .setNeutralButton(R.string.btn_close, null)
               .setNegativeButton(R.string.btn_email_us, new EmailFeedbackListener(this));
        
        return builder.create();
    }

}
