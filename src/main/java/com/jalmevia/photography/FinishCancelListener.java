/*
 * Cancel listener for a dialog of PushNotifyOpenActivity that finishes that activity when the
 * dialog is cancelled, for example by the back key.
 */
package com.jalmevia.photography;

import android.content.DialogInterface;

final class FinishCancelListener implements DialogInterface.OnCancelListener {

	FinishCancelListener(PushNotifyOpenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.finish();
	}

	final PushNotifyOpenActivity activity;
}
