/*
 * Drives the contextual action mode of the album list. Each prepare rebuilds the menu to match how
 * many albums are selected. Item clicks go to the fragment's hide, unhide, share, slideshow or
 * delete operations, each with an analytics event, and ending the mode clears the adapter's
 * selection. All state lives on the owning fragment (adapter, warning toast, share listener,
 * chosen album), so each callback reads it fresh and tolerates a null adapter.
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
import com.jalmevia.photography.utils.UIUtils;
import com.jalmevia.photography.widget.ShareActionProvider;
import com.jalmevia.photographyws.R;

import java.util.List;

final class AlbumActionModeCallback implements ActionMode.Callback {
    final AlbumListFragment owner;

    AlbumActionModeCallback(final AlbumListFragment owner) {
        this.owner = owner;
    }
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The menu is cleared first so that repeated prepares do not stack inflated items; with no
        // adapter the mode keeps an empty menu and false reports no change.
        menu.clear();
        if (owner.adapter == null) {
            return false;
        }

        // Two or more selected albums get the multiple-selection menu, while one or zero get the
        // single menu.
        boolean shouldHideActionItem = owner.adapter.getSelectedCount() > 1;
        int menuId = shouldHideActionItem ? R.menu.album_overflow_multiple_menu : R.menu.album_overflow_single_menu;
        mode.getMenuInflater().inflate(menuId, menu);

        MenuItem item = menu.findItem(R.id.menu_share);
        ShareActionProvider actionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        if (actionProvider != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("image/*");
            actionProvider.setShareIntent(shareIntent);
            actionProvider.setShareListener(owner.shareListener);
        }

        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // With nothing selected, the warning toast is shown unless it is already on screen, and
        // false is returned before any menu branch runs, so the mode stays open.
        if (owner.adapter == null || owner.adapter.getSelectedCount() <= 0) {
            if (owner.warningToast != null && !owner.warningToast.isShowing()) {
                owner.warningToast.show();
            }
            return false;
        }
        List<LocalAlbum> albums = owner.adapter.getSelectedItems();

        if (item.getItemId() == R.id.menu_hide) {
            owner.hideAlbums(albums);

            if (albums != null && albums.size() > 0) {
                AnalyticsHelper.sendMenuActionWithValue(owner.activity, "album_hide/unhide", "hide", albums.size());
            }

        } else if (item.getItemId() == R.id.menu_unhide) {
            owner.unhideAlbums(albums);

            if (albums != null && albums.size() > 0) {
                AnalyticsHelper.sendMenuActionWithValue(owner.activity, "album_hide/unhide", "unhide", albums.size());
            }

        } else if (item.getItemId() == R.id.menu_share) {
            owner.shareAlbums(albums);
            AnalyticsHelper.sendMenuAction(owner.activity, "album_share");
        } else if (item.getItemId() == R.id.menu_slideshow_only) {
            owner.startSlideshow(albums);
            AnalyticsHelper.sendMenuActionWithLabel(owner.activity, "album_slideshow", "no_music");
        } else if (item.getItemId() == R.id.menu_slideshow_with_music) {
            // Only the first selected album is stored on the fragment before the audio picker
            // opens; with an empty list the previous value stays.
            if (albums != null && albums.size() > 0) {
                final LocalAlbum album = albums.get(0);
                owner.album = album;
            }
            UIUtils.pickAudio(owner);
            AnalyticsHelper.sendMenuActionWithLabel(owner.activity, "album_slideshow", "music");
        } else if (item.getItemId() == R.id.menu_slideshow) {
            AnalyticsHelper.sendMenuAction(owner.activity, "album_slideshow");
        } else if (item.getItemId() == R.id.menu_delete) {
            owner.confirmDeleteAlbums(albums);
            if (albums != null && albums.size() > 0) {
                AnalyticsHelper.sendMenuActionWithValue(owner.activity, "album_delete", "album_delete", albums.size());
            }
        } else {
            SparseBooleanArray selectedPositions = owner.adapter.getSelectedPositions();
            for (int i = 0; i < selectedPositions.size(); i++) {
                selectedPositions.valueAt(i);
            }
        }
        // Items that open a submenu keep the mode alive so that the submenu can be used; any other
        // item finishes it, which leads to onDestroyActionMode.
        if (item.getSubMenu() == null) {
            mode.finish();
        }

        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The selection is cleared before selection mode is turned off, and the fragment's
        // action-mode reference is released even when there is no adapter.
        if (owner.adapter != null) {
            owner.adapter.clearSelection();
            owner.adapter.setSelectionMode(false);
        }
        owner.clearActionMode();
    }
}
