/*
 * Drives the contextual action bar of the photo grid while photos are selected.
 * onPrepareActionMode rebuilds the menu on each invalidate to fit the current selection, and hooks
 * the share and set-as providers to the fragment's listeners. onActionItemClicked turns menu picks
 * into fragment actions on the adapter's selected items, and most of them finish the mode
 * afterwards. onDestroyActionMode clears the selection, leaves selection mode, resets
 * chooseCoverMode and nulls the fragment's actionMode reference. All shared state lives in the
 * fragment and its adapter.
 */
package com.jalmevia.photography;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.github.johnpersano.supertoasts.SuperToast;
import com.jalmevia.photography.crop.CropImageActivity;
import com.jalmevia.photography.data.LocalPhoto;
import com.jalmevia.photography.filechooser.FolderChooserActivity;
import com.jalmevia.photography.information.InformationActivity;
import com.jalmevia.photography.loader.cache.AnalyticsHelper;
import com.jalmevia.photography.widget.SetAsActionProvider;
import com.jalmevia.photography.widget.ShareActionProvider;
import com.jalmevia.photographyws.R;

import java.util.ArrayList;
import java.util.List;

final class PhotoActionModeCallback implements ActionMode.Callback {

	PhotoActionModeCallback(PhotoGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Without an adapter there is nothing to act on, so false is returned and the menu stays
		// as it was.
		if (this.fragment.adapter == null) return false;

		// Cleared first because this runs again on every invalidate; inflating without clearing
		// would add duplicate items.
		menu.clear();
		
		// While a cover is being chosen, the bar shows no items.
		if (fragment.chooseCoverMode) return true;
		
		final MenuInflater inflater = mode.getMenuInflater();
		
		// Example: one selected photo inflates the single menu and two or more inflate the
		// multiple menu; select all calls invalidate, so the menu switches as the count changes.
		int overflowMenuId = R.menu.photo_overflow_single_menu;
		if (fragment.adapter.getSelectedCount() > 1) overflowMenuId = R.menu.photo_overflow_multiple_menu;
		inflater.inflate(overflowMenuId, menu);
		
		final MenuItem shareItem = menu.findItem(R.id.menu_share);
		final ShareActionProvider shareProvider = 
				(ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
		// The intent carries only the action and MIME type; ShareListener adds the photo URIs when
		// a target is chosen.
		if (shareProvider != null) {
			if (this.fragment.adapter.getSelectedCount() > 1) {
				final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				intent.setType("image/*");
				shareProvider.setShareIntent(intent);
				shareProvider.setShareListener(this.fragment.shareListener);
			} else {
				final Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/*");
				shareProvider.setShareIntent(intent);
				shareProvider.setShareListener(this.fragment.shareListener);
			}
		}
		
		final MenuItem setAsItem = menu.findItem(R.id.menu_setas);
		// Checked because findItem returns null when the inflated menu has no item with this id.
		if (setAsItem != null) {
			final SetAsActionProvider setAsProvider = 
					(SetAsActionProvider) MenuItemCompat.getActionProvider(setAsItem);
			if (setAsProvider != null) {
				// Only the action and the image MIME type are set here; no photo URI is attached
				// at this point.
				final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setType("image/*");
				setAsProvider.setIntent(intent);
				setAsProvider.setChooseListener(fragment.setAsListener);
			}
		}
		
		return true;
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		if (this.fragment.adapter != null) {
			// Empties both the position map and the item list, then turns selection mode off.
			this.fragment.adapter.clearSelection();
			this.fragment.adapter.setSelectionMode(false);
		}
		
		fragment.chooseCoverMode = false;
		// Nulled so SetAsListener and ShareListener, which finish the mode only while this field
		// is set, do not touch a mode that has already ended.
		fragment.actionMode = null;
	}

	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Returning true lets the mode start; the menu is filled afterwards by
		// onPrepareActionMode.
		return true;
	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean result = true;
		// Select all is the only action that returns true and keeps the mode open; the title shows
		// the new count and invalidate rebuilds the menu for it.
		if (item.getItemId() == R.id.menu_select_all) {
			this.fragment.adapter.selectAll();
			mode.setTitle(String.valueOf(this.fragment.adapter.getSelectedCount()));
			mode.invalidate();
		} else {
			// Every other action needs at least one selected photo; otherwise a warning toast is
			// shown and the mode stays open.
			if (this.fragment.adapter != null && this.fragment.adapter.getSelectedCount() > 0) {
				if (item.getItemId() == R.id.menu_info) {
					List selectedItems = fragment.adapter.getSelectedItems();
					// Info, crop and set-as-cover act only on the first item of the selected list,
					// which keeps selection order, even when more photos are selected.
					LocalPhoto photo = (LocalPhoto) selectedItems.get(0);
					Intent intent = new Intent(fragment.activity, InformationActivity.class);
					intent.putExtra("photo", photo);
					fragment.startActivity(intent);
					mode.finish();
					AnalyticsHelper.sendMenuAction(fragment.activity, "photos_info");
				} else if (item.getItemId() == R.id.menu_move || item.getItemId() == R.id.menu_copy) {
					List selectedItems = this.fragment.adapter.getSelectedItems();
					// Copied into an ArrayList because putParcelableArrayListExtra needs one; each
					// selected item must be a LocalPhoto or the cast fails.
					ArrayList items = new ArrayList();
					for (Object selectedItem : selectedItems) {
						items.add((LocalPhoto) selectedItem);
					}
					Intent intent = new Intent(this.fragment.activity, FolderChooserActivity.class);
					intent.putParcelableArrayListExtra("datas", items);
					boolean isMoveMode = item.getItemId() == R.id.menu_move;
					intent.putExtra("is_move_operaion", isMoveMode);
					// A move is started for a result with request code 1, so the fragment gets a
					// callback when it ends; a copy is started without a result.
					if (isMoveMode) {
						this.fragment.startActivityForResult(intent, 1);
					} else {
						this.fragment.startActivity(intent);
					}
					AnalyticsHelper.sendMenuActionWithValue(fragment.activity, "photos_operation", isMoveMode ? "photos_move" : "photos_copy", selectedItems.size());
					mode.finish();
				} else if (item.getItemId() != R.id.menu_share && item.getItemId() != R.id.menu_setas) {
					if (item.getItemId() == R.id.menu_crop) {
						List selectedItems = fragment.adapter.getSelectedItems();
						LocalPhoto photo = (LocalPhoto) selectedItems.get(0);
						Intent intent = new Intent(fragment.activity, CropImageActivity.class);
						intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
						intent.setDataAndType(photo.getUri(), photo.getMimeType());
						intent.putExtra("title", photo.getDisplayName());
						// Request code 0 marks the crop result; the intent carries the photo URI,
						// its MIME type and its display name as the title.
						fragment.startActivityForResult(intent, 0);
						mode.finish();
					} else if (item.getItemId() == R.id.menu_delete) {
						AnalyticsHelper.sendMenuAction(fragment.activity, "photos_delete");
						fragment.confirmDeletePhotos(fragment.adapter.getSelectedItems());
						mode.finish();
					} else if (item.getItemId() == 4 && item.getTitle().equals(fragment.activity.getString(R.string.abc_activity_chooser_view_see_all))) {
						// the chooser's "see all" entry, nothing to do here
					} else if (item.getItemId() == R.id.menu_set_as_album_cover) {
						LocalPhoto photo = (LocalPhoto) fragment.adapter.getSelectedItems().get(0);
						AnalyticsHelper.sendMenuAction(fragment.activity, "photos_set_cover");
						fragment.setAlbumCover(photo);
						mode.finish();
					} else if (item.getItemId() == R.id.menu_rotate) {
						// submenu select, do nothing
					} else if (item.getItemId() == R.id.menu_rotate_left) {
						// Angles are in degrees: -90 turns left and 90 turns right, applied to the
						// whole selection.
						fragment.startPhotoTask(fragment.adapter.getSelectedItems(), -90);
						AnalyticsHelper.sendMenuAction(fragment.activity, "photos_rotate_left");
						mode.finish();
					} else if (item.getItemId() == R.id.menu_rotate_right) {
						fragment.startPhotoTask(fragment.adapter.getSelectedItems(), 90);
						AnalyticsHelper.sendMenuAction(fragment.activity, "photos_rotate_right");
						mode.finish();
					} else {
						if (this.fragment.adapter != null && this.fragment.adapter.getSelectedCount() > 0) {
							SparseBooleanArray selectedPositions = this.fragment.adapter.getSelectedPositions();
							for (int i = 0; i < selectedPositions.size(); i++) {
								selectedPositions.valueAt(i);
							}
						}
						// Any other item just ends the mode.
						mode.finish();
					}
					// Every action in this block reports false, whether it did something or was
					// ignored.
					result = false;
					return result;
				}
			} else {
				// Reached when the adapter is missing or nothing is selected.
				SuperToast superToast = 
						SuperToast.create(this.fragment.activity, this.fragment.activity.getString(R.string.photo_fragment_select_warning), SuperToast.Duration.EXTRA_LONG);
				superToast.show();
			}
			result = false;
		}
		return result;
	}

	final PhotoGridFragment fragment;
}
