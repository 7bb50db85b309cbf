package com.jalmevia.photography;

import android.view.View;
import android.widget.AdapterView;

import com.jalmevia.photography.utils.UIUtils;

/**
 * Long press starts multi-select, except in pick mode.
 */
final class PhotoItemLongClickListener implements AdapterView.OnItemLongClickListener {

	PhotoItemLongClickListener(PhotoGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		final boolean pickMode = UIUtils.isPickAction(this.fragment.activity);
		boolean result = true;
		// In pick mode false is returned, so the long press is not consumed. Otherwise it enters
		// selection mode, then selects the pressed item as a tap would.
		if (pickMode) {
			result = false;
		} else {
			this.fragment.enterSelectionMode();
			this.fragment.onItemClick(parent, view, position, id);
		}
		
		return result;
	}
	
	final PhotoGridFragment fragment;
}
