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

  DrawerToggle(MainActivity paramMainActivity, Activity paramActivity, DrawerLayout paramDrawerLayout)
  {
    // The same string serves as both the open and close accessibility description.
    super(paramActivity, paramDrawerLayout, R.drawable.ic_drawer, R.string.album_title, R.string.album_title);
    this.owner = paramMainActivity;
  }

  @Override
  public final void onDrawerClosed(View paramView)
  {
    super.onDrawerClosed(paramView);
    // Invalidating the options menu makes the activity rebuild its menu after each change of
    // drawer state.
    ActivityCompat.invalidateOptionsMenu(this.owner);
  }

  @Override
  public final void onDrawerOpened(View paramView)
  {
    super.onDrawerOpened(paramView);
    ActivityCompat.invalidateOptionsMenu(this.owner);
  }
}
