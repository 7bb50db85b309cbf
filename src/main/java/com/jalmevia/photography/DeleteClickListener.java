/*
 * Handles the positive button of the delete confirmation dialog, holding the videos that were
 * chosen when the dialog was built.
 */
package com.jalmevia.photography;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

final class DeleteClickListener implements DialogInterface.OnClickListener
{
    final VideosFragment fragment;

    private final ArrayList videos;

    DeleteClickListener(VideosFragment fragment, ArrayList list) {
        this.fragment = fragment;
        this.videos = list;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // While deleteInProgress is set, a second confirmation does not start another
        // CompleteWarningTask; the wait dialog is shown before the task starts.
        if (!fragment.deleteInProgress) {
            fragment.deleteInProgress = true;
			PleaseWaitDialog.newInstance().show(fragment.getFragmentManager(), PleaseWaitDialog.class.getName());
            (new CompleteWarningTask(this)).execute(new List[] {
                videos
            });
        }
    }

}
