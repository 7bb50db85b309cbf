/*
 * Dismiss listener that finishes PushNotifyOpenActivity whenever its dialog goes away, whether
 * through a button, a cancel or a programmatic dismiss.
 */
package com.jalmevia.photography;

import android.content.DialogInterface;

final class FinishDismissListener implements DialogInterface.OnDismissListener {

	FinishDismissListener(PushNotifyOpenActivity openActivity) {
		this.activity = openActivity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.finish();
	}

	final PushNotifyOpenActivity activity;
}
