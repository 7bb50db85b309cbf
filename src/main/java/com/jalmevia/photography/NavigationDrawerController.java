/*
 * Builds and drives the navigation drawer for an activity. setupDrawer inflates the drawer menu
 * into a standalone Menu, keeps its visible items and binds them to the drawer_layout and
 * left_drawer views. It must run before selectItem or setDrawerToggle, which use those views
 * without null checks. Row taps go through DrawerItemClickListener, which reads the
 * package-visible fields.
 */
package com.jalmevia.photography;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalmevia.photographyws.R;

import java.util.ArrayList;

public final class NavigationDrawerController
{
  private Activity activity;
  NavigationDrawerAdapter drawerAdapter;
  DrawerLayout drawerLayout;
  ListView drawerList;
  /**
   * Created along with the controller and attached by setupDrawer; it reads selectionListener and
   * the drawer fields back from this controller.
   */
  private AdapterView.OnItemClickListener itemClickListener = new DrawerItemClickListener(this);
  /**
   * When null, a row tap only checks the tapped row and reports no selection.
   */
  OnSizeChangedListener selectionListener;

  public NavigationDrawerController(Activity activity, OnSizeChangedListener listener)
  {
    this.activity = activity;
    this.selectionListener = listener;
  }

  // Builds an empty menu through the internal MenuBuilder, falling back to a PopupMenu's menu
  private static Menu createMenu(Context context)
  {
    Menu menu;
    try
    {
      menu = (Menu)Class.forName("com.android.internal.view.menu.MenuBuilder").getDeclaredConstructor(new Class[] { Context.class }).newInstance(new Object[] { context });
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // The fallback PopupMenu is used only for its Menu and is never shown.
      menu = new PopupMenu(context, null).getMenu();
    }
    return menu;
  }

  public final DrawerLayout getDrawerLayout()
  {
    return this.drawerLayout;
  }

  public final void lockDrawer()
  {
    // Both lock methods do nothing before setupDrawer.
    if (this.drawerLayout != null)
      this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
  }

  public final void selectItem(int position)
  {
    this.drawerList.setItemChecked(position, true);
    this.drawerAdapter.notifyDataSetChanged();
  }

  public final void setDrawerToggle(ActionBarDrawerToggle toggle)
  {
    this.drawerLayout.setDrawerListener(toggle);
  }

  public final void setupDrawer()
  {
    Menu menu = createMenu(this.activity);
    this.activity.getMenuInflater().inflate(R.menu.navigation_drawer_menu, menu);
    ArrayList items = new ArrayList();
    int i = menu.size();
    for (int j = 0; j < i; j++)
    {
      MenuItem item = menu.getItem(j);
      // Hidden items are left out, so list positions count visible items only and can differ from
      // indices in the menu.
      if (item.isVisible())
        items.add(item);
    }
    this.drawerLayout = ((DrawerLayout)this.activity.findViewById(R.id.drawer_layout));
    this.drawerList = ((ListView)this.activity.findViewById(R.id.left_drawer));
    this.drawerAdapter = new NavigationDrawerAdapter(this, this.activity, items);
    this.drawerList.setAdapter(this.drawerAdapter);
    this.drawerList.setOnItemClickListener(this.itemClickListener);
  }

  public final void unlockDrawer()
  {
    if (this.drawerLayout != null)
      this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
  }
}
