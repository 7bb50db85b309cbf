/*
 * Deletes a list of videos off the main thread for DeleteClickListener's fragment. Back on the
 * main thread it removes them from the adapter on success, dismisses the please-wait dialog and
 * shows a completion toast.
 */
package com.jalmevia.photography;

import android.os.AsyncTask;

import com.github.johnpersano.supertoasts.SuperToast;
import com.jalmevia.photography.data.LocalMediaLoader;
import com.jalmevia.photographyws.R;

import java.util.List;

final class CompleteWarningTask extends AsyncTask<List, Void, List> {
    final DeleteClickListener owner;

    CompleteWarningTask(DeleteClickListener deleteClickListener) {
        super();
        owner = deleteClickListener;
    }

    @Override
    protected final List doInBackground(List... lists) {
        // A null result signals a failed delete, so the adapter keeps the items, though the toast
        // is still shown.
        return !LocalMediaLoader.deleteVideos(owner.fragment.activity,
                lists[0]) ? null : lists[0];
    }

    @Override
    protected final void onPostExecute(List list) {
        super.onPostExecute(list);
        try {
            if (list != null) {
                owner.fragment.adapter.removeVideos(list);
            }
            PleaseWaitDialog waitDialog = (PleaseWaitDialog) owner.fragment
                    .getFragmentManager()
                    .findFragmentByTag(PleaseWaitDialog.class
                            .getName());
            if (waitDialog != null) {
                waitDialog.dismissAllowingStateLoss();
            }
            SuperToast toast = SuperToast.create(
                    owner.fragment.activity,
                    owner.fragment.getString(R.string.complete_warning),
                    2750);
            toast.show();
        } finally {
            // Cleared in finally so the flag resets even if a UI step throws.
            owner.fragment.deleteInProgress = false;
        }
    }
}
