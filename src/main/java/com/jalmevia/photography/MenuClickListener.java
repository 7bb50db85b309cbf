/*
 * Forwards a panel button click to the fragment's onMenuItemSelected, using the clicked view's id
 * as the menu id.
 */
package com.jalmevia.photography;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {

    final PhotoDetailsFragment owner;
    
    MenuClickListener(PhotoDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.onMenuItemSelected(v.getId());
    }

}
