/*
 * Drives the contextual action bar for selecting videos in VideosFragment, reading and writing the
 * fragment's adapter, chooseCoverMode and actionMode fields. onPrepareActionMode builds the menu
 * from the current selection count. onActionItemClicked turns the chosen item into an info, move,
 * copy, delete or set-cover step and then finishes the mode. onDestroyActionMode resets the
 * selection so the next startActionMode begins empty. VideosFragment.onItemClick invalidates the
 * mode when the count crosses one, which reruns onPrepareActionMode to swap menus.
 */
package com.jalmevia.photography;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;

import com.afollestad.materialdialogs.MaterialDialogCompat;
import com.github.johnpersano.supertoasts.SuperToast;
import com.jalmevia.photography.data.LocalVideo;
import com.jalmevia.photography.filechooser.FolderChooserActivity;
import com.jalmevia.photography.information.InformationActivity;
import com.jalmevia.photography.widget.ShareActionProvider;
import com.jalmevia.photographyws.R;

import java.util.ArrayList;
import java.util.List;

final class ActionModeCallback implements ActionMode.Callback
{
    final VideosFragment fragment;

    ActionModeCallback(VideosFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
        return true;
    }

    public boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
		// Without an adapter there is nothing to select, so false is returned and the menu is left
		// as it is.
		if (fragment.adapter == null) {
			return false;
		}

		menu.clear();
		// In cover-choosing mode the menu stays empty, and the next grid tap in
		// VideosFragment.onItemClick sets the cover instead of toggling a selection.
		if (fragment.chooseCoverMode) {
			return true;
		}

		// Two or more selected items get the multiple menu, and zero or one get the single menu;
		// for example, a count of 2 picks video_overflow_multiple_menu.
		int menuRes = fragment.adapter.getSelectedCount() > 1 ? R.menu.video_overflow_multiple_menu
					: R.menu.video_overflow_single_menu;
		android.view.MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(menuRes, menu);
		MenuItem item = menu.findItem(R.id.menu_share);
		ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);

		if (shareActionProvider != null) {
			if (fragment.adapter.getSelectedCount() > 1) {
				Intent multipleIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				multipleIntent.setType("video/*");
				shareActionProvider.setShareIntent(multipleIntent);
				shareActionProvider.setShareListener(fragment.shareListener);
			} else {
				Intent singleIntent = new Intent(Intent.ACTION_SEND);
				singleIntent.setType("video/*");
				shareActionProvider.setShareIntent(singleIntent);
				shareActionProvider.setShareListener(fragment.shareListener);
			}

		}
		return true;
    }

    public boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {
		// Select all keeps the mode open and invalidates it, so the menu is rebuilt for the new
		// count.
		if (item.getItemId() == R.id.menu_select_all) {
			fragment.adapter.selectAll();
			mode.setTitle(String.valueOf(fragment.adapter.getSelectedCount()));
			mode.invalidate();
			return true;
		} else {
			if (fragment.adapter != null && fragment.adapter.getSelectedCount() > 0) {
				if (item.getItemId() == R.id.menu_info) {
					List<LocalVideo> selected = fragment.adapter.getSelectedItems();
					LocalVideo photo = selected.get(0);
					Intent intent = new Intent(fragment.activity, InformationActivity.class);
					intent.putExtra("video", photo);
					fragment.startActivity(intent);
					// Each handled action finishes the mode, and onDestroyActionMode then clears
					// the selection.
					mode.finish();
					return false;
				} else if (item.getItemId() == R.id.menu_move || item.getItemId() == R.id.menu_copy) {
					List<LocalVideo> videos = fragment.adapter.getSelectedItems();
					ArrayList paths = new ArrayList();
					for (LocalVideo photo : videos) {
						paths.add(photo);
					}

					Intent intent = new Intent(fragment.activity, FolderChooserActivity.class);
					intent.putExtra("is_video", true);
					intent.putParcelableArrayListExtra("datas", paths);
					// Only a move asks for a result, with request code 1, which
					// VideosFragment.onActivityResult checks before restarting the loader; a copy
					// starts without a result.
					boolean isMove = item.getItemId() == R.id.menu_move;
					intent.putExtra("is_move_operaion", isMove);
					if (isMove) {
						fragment.startActivityForResult(intent, 1);
					} else {
						fragment.startActivity(intent);
					}

					mode.finish();
					return false;
				} else if (item.getItemId() == R.id.menu_share) {
					return false;
				} else if (item.getItemId() == R.id.menu_delete) {
					List<LocalVideo> delete = fragment.adapter.getSelectedItems();
					if (delete != null && delete.size() > 0) {
						// The listener gets its own list of the selected videos, because
						// mode.finish() below runs onDestroyActionMode, which clears the adapter's
						// selection while the dialog is still open.
						ArrayList orgnStrs = new ArrayList();
						for (LocalVideo f : delete) {
							orgnStrs.add(f);
						}

						MaterialDialogCompat.Builder build = new MaterialDialogCompat.Builder(fragment.activity);
						build.setMessage(delete.size() > 1 ? R.string.delete_photos_warning : R.string.delete_photo_warning);
						build.setPositiveButton(fragment.activity.getString(R.string.btn_ok), new DeleteClickListener(fragment, orgnStrs));
						build.setNegativeButton(fragment.activity.getString(R.string.btn_cancel), null);
						build.show();
					}
					mode.finish();
					return false;
				} else if (item.getItemId() == 4
						&& item.getTitle().equals(fragment.activity.getString(R.string.abc_activity_chooser_view_see_all))) {
					// the share chooser's "see all" entry is left to the provider
					return false;
				} else if (item.getItemId() == R.id.menu_set_as_album_cover) {
					List<LocalVideo> selected = fragment.adapter.getSelectedItems();
					LocalVideo photo = selected.get(0);
					fragment.setAlbumCover(photo);
					mode.finish();
					return false;

				} else {
					if (fragment.adapter != null && fragment.adapter.getSelectedCount() > 0) {
						SparseBooleanArray selection = fragment.adapter.getSelectedPositions();
						for (int i = 0; i < selection.size(); i++) {
							boolean selected = selection.valueAt(i);
						}
					}

					mode.finish();
					return false;
				}

			} else {
				// With nothing selected, the mode stays open and only a warning toast is shown.
				SuperToast.create(fragment.activity, fragment.activity.getString(R.string.photo_fragment_select_warning), SuperToast.Duration.EXTRA_LONG).show();
			}
		}
		return false;
    }

    public void onDestroyActionMode(ActionMode actionmode)
    {
		// The adapter can be null when the mode was opened before the first load, as when cover
		// mode is restored in onViewCreated.
		if (fragment.adapter != null) {
			fragment.adapter.clearSelection();
			fragment.adapter.setSelectionMode(false);
		}
		fragment.chooseCoverMode = false;
		// Clearing actionMode lets the next VideosFragment.startActionMode open a new mode rather
		// than reuse this finished one.
		fragment.actionMode = null;
    }

}
