/*
 * Handles the app picked from the share menu. It logs the target together with the selection size,
 * attaches the selected photos as EXTRA_STREAM, starts the intent and ends the action mode. With
 * nothing selected it shows the select warning toast instead. The intent's action comes from
 * PhotoActionModeCallback, which picks ACTION_SEND or ACTION_SEND_MULTIPLE by the same count. It
 * returns true in every case.
 */
package com.jalmevia.photography;

import android.content.Intent;

import com.jalmevia.photography.data.LocalPhoto;
import com.jalmevia.photography.loader.cache.AnalyticsHelper;
import com.jalmevia.photography.widget.ShareActionProvider;
import com.jalmevia.photography.widget.ShareActivityListener;

import java.util.ArrayList;
import java.util.List;

final class ShareListener implements ShareActivityListener {

	ShareListener(PhotoGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onActivityChosen(ShareActionProvider shareActionProvider, Intent intent) {
		// Both the selected count and the item list are checked, since the count comes from
		// positions and the list is kept separately.
		if (this.fragment.adapter != null && this.fragment.adapter.getSelectedCount() > 0) {
			List selectedItems = this.fragment.adapter.getSelectedItems();
			if (selectedItems != null && selectedItems.size() > 0) {
				AnalyticsHelper.sendMenuActionWithValue(fragment.activity, "photos_share", intent.getComponent().toShortString(), selectedItems.size());
				
				ArrayList items = new ArrayList();
				
				// One photo goes as its getUri value, for ACTION_SEND.
				// Several go as a list of their getUri values, for ACTION_SEND_MULTIPLE.
				if (selectedItems.size() == 1) {
					LocalPhoto photo = (LocalPhoto) selectedItems.get(0);
					if (photo != null) {
						intent.putExtra(Intent.EXTRA_STREAM, photo.getUri());
						// The filled intent is stored back in the provider as well as started.
						shareActionProvider.setShareIntent(intent);
						this.fragment.startActivity(intent);
						if (this.fragment.actionMode != null) this.fragment.actionMode.finish();
						// Returns early, so the code below serves only two or more photos.
						return true;
					}
				}
				
				for (Object item : selectedItems) {
					LocalPhoto photo = (LocalPhoto) item;
					items.add(photo.getUri());
				}
				
				// The intent is started only when at least one URI was collected.
				if (items.size() > 0) {
					intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, items);
					shareActionProvider.setShareIntent(intent);
					this.fragment.startActivity(intent);
				}
			}
			
			// Ends the mode after the multiple-photo path as well as after an empty item list.
			if (this.fragment.actionMode != null) this.fragment.actionMode.finish();
		} else if (this.fragment.selectWarningToast != null && !this.fragment.selectWarningToast.isShowing()) {
			this.fragment.selectWarningToast.show();
		}
		
		return true;
	}
	
	final PhotoGridFragment fragment;
}
