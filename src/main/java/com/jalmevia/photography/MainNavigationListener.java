/*
 * Forwards drawer item selections, as a position and a menu item id, to the owning MainActivity's
 * navigateTo.
 */
package com.jalmevia.photography;

final class MainNavigationListener
  implements OnSizeChangedListener
{
  final MainActivity owner;

  MainNavigationListener(MainActivity activity)
  {
    this.owner = activity;
  }

  @Override
  public final void onItemSelected(int position, int itemId)
  {
    this.owner.navigateTo(position, itemId);
  }
}
