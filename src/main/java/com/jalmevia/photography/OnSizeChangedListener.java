package com.jalmevia.photography;

/**
 * Told the position and menu item id of the drawer row picked.
 */
public abstract interface OnSizeChangedListener {
    
    public abstract void onItemSelected(int position, int itemId);
}
