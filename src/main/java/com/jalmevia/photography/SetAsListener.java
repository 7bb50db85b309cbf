/*
 * Handles the app picked from the set-as menu. With nothing selected it shows the fragment's
 * select warning toast, unless that toast is already showing. Otherwise it logs the chosen
 * component, points the intent at the first selected photo's URI and MIME type, starts it and ends
 * the action mode. It returns true in every case.
 */
package com.jalmevia.photography;

import android.content.Intent;

import com.jalmevia.photography.data.LocalPhoto;
import com.jalmevia.photography.loader.cache.AnalyticsHelper;
import com.jalmevia.photography.widget.IntentHandler;

import java.util.List;

final class SetAsListener implements IntentHandler {

	SetAsListener(PhotoGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean handleIntent(Intent intent) {
		List selectedItems = this.fragment.adapter.getSelectedItems();
		
		if (selectedItems == null || selectedItems.size() <= 0) {
			// The isShowing check keeps repeated picks from showing the toast again while it is
			// still on screen.
			if (this.fragment.selectWarningToast != null && !this.fragment.selectWarningToast.isShowing()) {
				this.fragment.selectWarningToast.show();
			}
			return true;
		}
		
		AnalyticsHelper.sendMenuActionWithLabel(fragment.activity, "photos_setas", intent.getComponent().toShortString());
		
		// Only the first selected photo is used, even when several are selected.
		LocalPhoto photo = (LocalPhoto) selectedItems.get(0);
		intent.setDataAndType(photo.getUri(), photo.getMimeType());
		
		this.fragment.startActivity(intent);
		
		if (this.fragment.actionMode != null) {
			this.fragment.actionMode.finish();
		}
		
		return true;
	}
	
	final PhotoGridFragment fragment;
}
