/*
 * Handles taps on push notifications, choosing a route by the authority of the intent's data URI.
 * For "update", it compares the pushed version code with the installed one and either shows the
 * update dialog or finishes. For "url", it opens the link, first asking for confirmation when a
 * message is supplied. Any other authority opens MainActivity.
 */
package com.jalmevia.photography;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.jalmevia.photographyws.R;

public class PushNotifyOpenActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		Uri data = i.getData();

		String type = data.getAuthority();

		if ("update".equals(type)) {
			// check update
			String newVersionCodeStr = data.getQueryParameter("version_code");
			// A missing or non-numeric version_code falls back to 1, so no update is shown for an
			// installed code of 1 or more. For example, pushed 12 against installed 10 shows the
			// update, while 12 against 12 finishes.
			int newVersionCode = 1;
			try {
				newVersionCode = Integer.parseInt(newVersionCodeStr);
			} catch (Exception e) {
			}

			String newVersionName = data.getQueryParameter("version_name");

			int currentVersionCode = UpdateChecker.getVersionCode(this);
			if (currentVersionCode > 0 && currentVersionCode < newVersionCode) {
				UpdateChecker.showUpdate(this, newVersionCode, newVersionName, false, true);
			} else {
				finish();
			}
		} else if ("url".equals(type)) {
			String link = data.getQueryParameter("url");

			// open url
			String message = data.getQueryParameter("message");

			if (!TextUtils.isEmpty(message)) {
				// show alert, if user click ok, then open uri

				MessageDialogBuilder builder = new MessageDialogBuilder();
				// Every way the dialog can end (cancel, dismiss or the negative button) finishes
				// this activity; OK opens the link.
				MessageDialogFragment confirmDialog = builder.setMessage(message)
						.setPositiveButton(getString(R.string.btn_ok),
								new PushNotifyDialogClickListener(this, link))
						.setNegativeButton(getString(R.string.btn_cancel),
								new FinishClickListener(this))
						.setOnDismissListener(new FinishDismissListener(this))
						.setOnCancelListener(new FinishCancelListener(this))
						.create();
				confirmDialog.show(getSupportFragmentManager(), confirmDialog.getClass().getName());
			} else {
				openUri(link);
			}
		} else {
			Intent mainIntent = new Intent(this, MainActivity.class);
			startActivity(mainIntent);
			finish();
		}

	}

	/**
	 * Does nothing when the link is null or empty; otherwise it views the link and finishes.
	 */
	final void openUri(String link) {
		if (!TextUtils.isEmpty(link)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(link));
			startActivity(intent);

			finish();
		}
	}

}
