/*
 * Handles the dialog's OK button: it reads the edited name and starts a RenameTask on the dialog's
 * photo, or its video when there is no photo, only when the text differs from the name the dialog
 * opened with.
 */
package com.jalmevia.photography.information;

import android.content.DialogInterface;
import android.widget.EditText;

final class RenameClickListener implements DialogInterface.OnClickListener {
    final ImageNameEditorDialog dialog; 
    private final EditText input;
    private final String originalName;
    
    RenameClickListener(final ImageNameEditorDialog dialog, final EditText input, final String originalName) {
        this.dialog = dialog;
        this.input = input;
        this.originalName = originalName;
    }
    
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final String newName = input.getEditableText().toString();
        // An unchanged name starts no task, and no listener callback is made.
        if (!originalName.equals(newName)) {
            final RenameTask renameTask = new RenameTask(this.dialog, newName, originalName);
            renameTask.execute(this.dialog.photo != null ? this.dialog.photo : this.dialog.video);
        }
    }
}
