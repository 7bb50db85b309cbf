package com.jalmevia.photography;

import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

final class DrawerItemClickListener
  implements AdapterView.OnItemClickListener
{
  final NavigationDrawerController owner;

  DrawerItemClickListener(NavigationDrawerController paramNavigationDrawerController)
  {
    this.owner = paramNavigationDrawerController;
  }

  @Override
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // With a listener, the position and menu item id are reported and checking is left to the
    // listener. Without one, the item is checked here. The drawer closes either way.
    if (this.owner.selectionListener != null)
    {
      MenuItem localMenuItem = (MenuItem)this.owner.drawerAdapter.getItem(paramInt);
      this.owner.selectionListener.onItemSelected(paramInt, localMenuItem.getItemId());
    }
    else
    {
      this.owner.selectItem(paramInt);
    }
    this.owner.drawerLayout.closeDrawer(this.owner.drawerList);
  }
}
