/*
 * Cancel-button handler for the update dialog. It only asks the fragment to finish its activity,
 * which happens only if the arguments request it.
 */
package com.jalmevia.photography;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnClickListener {
    final UpdateDialogFragment fragment;

    UpdateCancelListener(UpdateDialogFragment updateDialogFragment) {
        super();
        fragment = updateDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.finishIfRequested();
    }
}
