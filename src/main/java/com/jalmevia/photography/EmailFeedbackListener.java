/*
 * Dialog button handler that records a menu action for the about dialog's activity, then starts an
 * ACTION_SENDTO intent with a mailto URI so an email app opens a message to the feedback mailbox.
 */
package com.jalmevia.photography;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.jalmevia.photography.loader.cache.AnalyticsHelper;

final class EmailFeedbackListener implements DialogInterface.OnClickListener {
    final AboutDialogFragment aboutFragment;
    EmailFeedbackListener(AboutDialogFragment aboutFragment) {
        this.aboutFragment = aboutFragment;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AnalyticsHelper.sendMenuAction(aboutFragment.getActivity(), "nav_email");
        Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setData(Uri.parse("mailto:feedback@mail.example"));
        aboutFragment.startActivity(email);
    }
}
