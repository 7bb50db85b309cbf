/*
 * Click handler that starts cover picking. It sets the fragment's chooseCoverMode flag, shows a
 * long toast asking the user to pick a photo, and then enters selection mode.
 */
package com.jalmevia.photography;

import android.view.View;

import com.github.johnpersano.supertoasts.SuperToast;
import com.jalmevia.photographyws.R;

final class CoverClickListener implements android.view.View.OnClickListener {

	CoverClickListener(PhotoGridFragment fragment) {
		this.fragment = fragment;	
	}

	@Override
	public final void onClick(View v) {
		// PhotoActionModeCallback reads this flag to show an empty menu, and resets it when the
		// action mode ends.
		fragment.chooseCoverMode = true;
		String msg = this.fragment.activity.getString(R.string.choose_photo_set_as_cover);
		SuperToast superToast = SuperToast.create(this.fragment.activity, msg, SuperToast.Duration.LONG);
		superToast.show();
		this.fragment.enterSelectionMode();
	}

	final PhotoGridFragment fragment;
}
