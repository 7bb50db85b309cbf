/*
 * On any button of the dialog it is attached to, logs a "nav_check_update" menu action and runs
 * UpdateChecker.check with true for the AboutDialogFragment's activity.
 */
package com.jalmevia.photography;

import android.content.DialogInterface;

import com.jalmevia.photography.loader.cache.AnalyticsHelper;

final class UpdateDialogClickListener
  implements DialogInterface.OnClickListener
{
  final AboutDialogFragment owner;

  UpdateDialogClickListener(AboutDialogFragment fragment)
  {
    this.owner = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    AnalyticsHelper.sendMenuAction(this.owner.getActivity(), "nav_check_update");
    UpdateChecker.check(this.owner.getActivity(), true);
  }
}
