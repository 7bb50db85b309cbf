/*
 * Refreshes the owning MainActivity's navigation through updateNavigation whenever the fragment
 * back stack changes, for example after a pop.
 */
package com.jalmevia.photography;

import android.support.v4.app.FragmentManager;

final class BackStackChangeListener
  implements FragmentManager.OnBackStackChangedListener
{
  final MainActivity owner;

  BackStackChangeListener(MainActivity activity)
  {
    this.owner = activity;
  }

  @Override
  public final void onBackStackChanged()
  {
    this.owner.updateNavigation();
  }
}
