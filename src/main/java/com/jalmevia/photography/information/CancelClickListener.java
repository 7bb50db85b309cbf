/*
 * Handles the rename dialog's negative button: a click only dismisses the ImageNameEditorDialog it
 * was built with, so no rename happens.
 */
package com.jalmevia.photography.information;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final ImageNameEditorDialog dialog; 
    
    CancelClickListener(final ImageNameEditorDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
		this.dialog.dismiss();
    }
}
