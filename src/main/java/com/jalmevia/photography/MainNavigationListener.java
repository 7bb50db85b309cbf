package com.jalmevia.photography;

final class MainNavigationListener
  implements OnSizeChangedListener
{
  final MainActivity owner;

  MainNavigationListener(MainActivity paramMainActivity)
  {
    this.owner = paramMainActivity;
  }

  @Override
  public final void onSizeChanged(int paramInt1, int paramInt2)
  {
    // Forwards both arguments unchanged to the owner's navigateTo.
    this.owner.navigateTo(paramInt1, paramInt2);
  }
}
