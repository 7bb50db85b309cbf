/*
 * Dialog button listener that finishes PushNotifyOpenActivity whichever button is pressed, so the
 * activity closes together with its dialog.
 */
package com.jalmevia.photography;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {

	FinishClickListener(PushNotifyOpenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

	final PushNotifyOpenActivity activity;
}
