/*
 * Dialog button listener for PhotoDetailsFragment whose click handler does nothing, so the
 * dialog's own behavior is the only effect.
 */
package com.jalmevia.photography;

import android.content.DialogInterface;

final class DialogDismissListener
  implements DialogInterface.OnClickListener
{
  final PhotoDetailsFragment owner;

  DialogDismissListener(PhotoDetailsFragment fragment)
  {
    this.owner = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
