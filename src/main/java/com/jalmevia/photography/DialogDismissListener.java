package com.jalmevia.photography;

import android.content.DialogInterface;

/**
 * Does nothing on click, so the button only performs the dialog's own default handling.
 */
final class DialogDismissListener
  implements DialogInterface.OnClickListener
{
  final PhotoDetailsFragment owner;

  DialogDismissListener(PhotoDetailsFragment paramPhotoDetailsFragment)
  {
    this.owner = paramPhotoDetailsFragment;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
