/*
 * Runs when the new-folder dialog's button is pressed. Each failure case ends the click with a
 * long toast and leaves the listing as it was.
 */
package com.jalmevia.photography.filechooser;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.github.johnpersano.supertoasts.SuperToast;
import com.jalmevia.photographyws.R;

import java.io.File;

/**
 * Handles the dialog button for a new folder. It requires a non-empty name that doesn't exist yet
 * under the current folder, creates the folder, and shows it selected in the
 * current listing.
 */
final class NewFolderClickListener implements DialogInterface.OnClickListener {

    final FolderChooserActivity activity;
    private final EditText editText;

    NewFolderClickListener(FolderChooserActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String folderName = editText.getEditableText().toString();
        // isEmpty treats both null and the empty string as empty, but a name made only of spaces
        // passes.
        if (TextUtils.isEmpty(folderName)) {
            SuperToast toast = SuperToast.create(activity, activity.getString(R.string.toast_enter_folder_name), SuperToast.Duration.LONG);
            toast.show();
            return;
        } else {
            // The name is joined as a child path, so "a/b" names a nested folder. The exists check
            // looks at that full path, and mkdirs creates any missing parent.
            File folder = new File(activity.currentFolder.getAbsolutePath(), folderName);
            if (folder.exists()) {
                SuperToast toast = SuperToast.create(activity, activity.getString(R.string.toast_file_already_exist), SuperToast.Duration.LONG);
                toast.show();
                return;
            } else {
                try {
                    // mkdirs is used instead of mkdir so that nested names work. Only an exception
                    // it throws leads to the error toast.
                    folder.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                    SuperToast toast = SuperToast.create(activity, activity.getString(R.string.toast_file_create_error), SuperToast.Duration.LONG);
                    toast.show();
                    return;
                }
            }
            // Reached only after mkdirs returned without throwing. The fragment is handed the new
            // folder to list.
            activity.currentFragment.showFolders(folder);
        }
    }
}
