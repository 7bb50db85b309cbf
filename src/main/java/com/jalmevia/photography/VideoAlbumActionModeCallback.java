/*
 * Drives the contextual action mode used while albums are selected. Preparing the mode inflates a
 * single- or multiple-selection menu and connects the share provider to the fragment's share
 * listener. A click on an action sends hide, unhide, share or delete for the selected albums to
 * the fragment, then closes the mode. Destroying the mode clears the adapter's selection and calls
 * the fragment's clearActionMode.
 */
package com.jalmevia.photography;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;

import com.jalmevia.photography.data.LocalAlbum;
import com.jalmevia.photography.loader.cache.AnalyticsHelper;
import com.jalmevia.photography.widget.ShareActionProvider;
import com.jalmevia.photographyws.R;

import java.util.List;

class VideoAlbumActionModeCallback implements ActionMode.Callback {
    final VideoAlbumFragment fragment;

    VideoAlbumActionModeCallback(VideoAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionmode, Menu menu) {
        // The menu is rebuilt on every prepare, so calling invalidate() swaps menus when the
        // selection count changes; with no adapter, this returns false.
        menu.clear();
        if (fragment.adapter == null) {
            return false;
        } else {
            // A count of 0 or 1 uses the single menu, and 2 or more uses the multiple one.
            int menuRes = fragment.adapter.getSelectedCount() <= 1 ? R.menu.video_album_overflow_single_menu : R.menu.video_album_overflow_multiple_menu;
            actionmode.getMenuInflater().inflate(menuRes, menu);
            MenuItem menuitem = menu.findItem(R.id.menu_share);
            ShareActionProvider shareactionprovider = (ShareActionProvider) MenuItemCompat
                    .getActionProvider(menuitem);
            if (shareactionprovider != null) {
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("video/*");
                shareactionprovider.setShareIntent(intent);
                shareactionprovider.setShareListener(fragment.shareListener);
            }
            return true;
        }

    }

    @Override
    public void onDestroyActionMode(ActionMode actionmode) {
        // This runs however the mode closes, including the finish() calls in onActionItemClicked,
        // so the adapter always leaves selection mode with nothing selected.
        if (fragment.adapter != null){
            fragment.adapter.clearSelection();
            fragment.adapter.setSelectionMode(false);
        }
        fragment.clearActionMode();
    }
    
    public boolean onCreateActionMode(ActionMode actionmode, Menu menu) {
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionmode, MenuItem menuitem) {
        // With nothing selected, no action runs and the mode stays open while the select warning
        // toast is shown.
        if ((fragment.adapter != null) && fragment.adapter.getSelectedCount() > 0) {
            List<LocalAlbum> list = fragment.adapter.getSelectedItems();
            if (menuitem.getItemId() == R.id.menu_hide) {
                fragment.hideAlbums(list);
            } else if (menuitem.getItemId() == R.id.menu_unhide) {
                fragment.unhideAlbums(list);
            } else if (menuitem.getItemId() == R.id.menu_share) {
                fragment.shareAlbums(list);
            } else if (menuitem.getItemId() == R.id.menu_delete) {
                fragment.deleteAlbums(list);
                // The analytics event carries the number of albums deleted and is sent only for a
                // non-empty list.
                if ((list != null) && list.size() > 0) {
                    AnalyticsHelper.sendMenuActionWithValue(fragment.activity, "video_album_delete", "video_album_delete", list.size());
                }
            } else {
                SparseBooleanArray sparsebooleanarray = fragment.adapter.getSelectedPositions();
                for (int j = 0; j < sparsebooleanarray.size(); j++)
                    sparsebooleanarray.valueAt(j);
                
            }
            // An item with a submenu keeps the mode open so the submenu can be used; any other
            // item finishes it.
            if (menuitem.getSubMenu() == null) {
                actionmode.finish();
            }
        } else {
            if (fragment.selectWarningToast != null && !fragment.selectWarningToast.isShowing())
                fragment.selectWarningToast.show();
        }
        return false;

    }

}
