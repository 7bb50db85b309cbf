/*
 * Dialog button handler that closes its dialog whichever button was pressed, and leaves the photo
 * grid untouched.
 */
package com.jalmevia.photography;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

	final PhotoGridFragment fragment;

	CancelClickListener(PhotoGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
