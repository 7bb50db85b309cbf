package com.jalmevia.photography;

import android.content.DialogInterface;

/**
 * Opens the message passed at construction through openUri. Which button was pressed is ignored.
 */
final class PushNotifyDialogClickListener implements DialogInterface.OnClickListener {

	PushNotifyDialogClickListener(PushNotifyOpenActivity openActivity, String message) {
		this.activity = openActivity;
		this.message = message;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.openUri(message);
	}

	final PushNotifyOpenActivity activity;
	private final String message;
}
