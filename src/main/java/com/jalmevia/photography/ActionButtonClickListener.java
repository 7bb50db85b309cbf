/*
 * Forwards every click on the view it is attached to straight to the owning PhotoDetailsFragment's
 * onActionButtonClicked.
 */
package com.jalmevia.photography;

import android.view.View;

final class ActionButtonClickListener
  implements View.OnClickListener
{
  final PhotoDetailsFragment owner;

  ActionButtonClickListener(PhotoDetailsFragment fragment)
  {
    this.owner = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    this.owner.onActionButtonClicked();
  }
}
