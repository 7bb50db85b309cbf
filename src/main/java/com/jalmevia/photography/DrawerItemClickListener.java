/*
 * Handles taps on navigation drawer rows. With a selection listener set, it reports the position
 * and the tapped MenuItem's id; otherwise it just checks the row. In both cases the drawer then
 * closes.
 */
package com.jalmevia.photography;

import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

final class DrawerItemClickListener
  implements AdapterView.OnItemClickListener
{
  final NavigationDrawerController owner;

  DrawerItemClickListener(NavigationDrawerController controller)
  {
    this.owner = controller;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    if (this.owner.selectionListener != null)
    {
      MenuItem item = (MenuItem)this.owner.drawerAdapter.getItem(position);
      this.owner.selectionListener.onItemSelected(position, item.getItemId());
    }
    else
    {
      this.owner.selectItem(position);
    }
    this.owner.drawerLayout.closeDrawer(this.owner.drawerList);
  }
}
