/*
 * Confirms a photo delete from the dialog's positive button. The first click sets the owner's
 * deleting flag, shows the please-wait dialog and starts DeletePhotoTask with the photo list as
 * its only parameter. Later clicks do nothing while the flag stays set.
 */
package com.jalmevia.photography;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    
    final PhotoDetailsFragment owner;
    private final ArrayList photos;
    
    DeleteConfirmListener(PhotoDetailsFragment owner, ArrayList photos) {
        this.owner = owner;
        this.photos = photos;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!owner.deleting) {
            owner.deleting = true;
            PleaseWaitDialog fragment = PleaseWaitDialog.newInstance();
            fragment.show(owner.getFragmentManager(), PleaseWaitDialog.class.getName());
            new DeletePhotoTask(this).execute(new List[] { photos });
        }
    }

}
