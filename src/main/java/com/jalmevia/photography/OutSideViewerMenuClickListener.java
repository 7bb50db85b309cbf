/*
 * Routes clicks on the share, info and set-as menu views to the matching static
 * OutSideViewerActivity methods, passing the activity along; a click on a view with any other id
 * does nothing.
 */
package com.jalmevia.photography;

import android.view.View;

import com.jalmevia.photographyws.R;

final class OutSideViewerMenuClickListener implements View.OnClickListener {
    final OutSideViewerActivity activity;
    
    OutSideViewerMenuClickListener(OutSideViewerActivity oa) {
        activity = oa;
    }
    
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menu_share) {
            OutSideViewerActivity.sharePhoto(activity);
        } else if (id == R.id.menu_info) {
            OutSideViewerActivity.showPhotoInfo(activity);
        } else if (id == R.id.menu_setas) {
            OutSideViewerActivity.setPhotoAs(activity);
        }
    }
}
