/*
 * Drawer toggle for MainActivity that uses the drawer icon and album_title as both open and close
 * descriptions. It invalidates the options menu after the drawer opens or closes, so the menu is
 * rebuilt for the new drawer state.
 */
package com.jalmevia.photography;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.jalmevia.photographyws.R;

final class DrawerToggle extends ActionBarDrawerToggle
{
  final MainActivity owner;

  DrawerToggle(MainActivity owner, Activity activity, DrawerLayout drawerLayout)
  {
    super(activity, drawerLayout, R.drawable.ic_drawer, R.string.album_title, R.string.album_title);
    this.owner = owner;
  }

  @Override
  public final void onDrawerClosed(View drawerView)
  {
    super.onDrawerClosed(drawerView);
    ActivityCompat.invalidateOptionsMenu(this.owner);
  }

  @Override
  public final void onDrawerOpened(View drawerView)
  {
    super.onDrawerOpened(drawerView);
    ActivityCompat.invalidateOptionsMenu(this.owner);
  }
}
