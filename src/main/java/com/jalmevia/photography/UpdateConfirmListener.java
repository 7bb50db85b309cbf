/*
 * OK-button handler for the update dialog. It records an analytics action, opens the update-site
 * URL from resources in a viewer, and then dismisses the dialog.
 */
package com.jalmevia.photography;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.jalmevia.photography.loader.cache.AnalyticsHelper;
import com.jalmevia.photographyws.R;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {

    final UpdateDialogFragment fragment;

    UpdateConfirmListener(UpdateDialogFragment updateDialogFragment) {
        super();
        fragment = updateDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AnalyticsHelper.sendMenuAction(fragment.activity, "app_update");

        String updateURL = fragment.activity.getString(R.string.app_update_site);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(updateURL));
        fragment.startActivity(intent);
        // Allowing state loss lets the dismissal go through even after state is saved. The
        // dismissal then triggers finishIfRequested.
        fragment.dismissAllowingStateLoss();
    }

}
