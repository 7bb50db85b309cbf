package com.jalmevia.photography;

import android.content.DialogInterface;

/**
 * Opens the link passed at construction through openUri. Which button was pressed is ignored.
 */
final class PushNotifyDialogClickListener implements DialogInterface.OnClickListener {

	PushNotifyDialogClickListener(PushNotifyOpenActivity openActivity, String link) {
		this.activity = openActivity;
		this.link = link;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.openUri(link);
	}

	final PushNotifyOpenActivity activity;
	private final String link;
}
