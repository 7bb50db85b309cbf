/*
 * Fetches the Play Services open-source license text off the main thread and shows it in a license
 * dialog. onPreExecute puts up a please-wait dialog, and doInBackground builds the dialog
 * fragment, or null when there is no text. onPostExecute then either shows the fragment, which
 * closes the wait dialog itself once shown, or shows a warning toast and closes the wait dialog
 * here.
 */
package com.jalmevia.photography.preferences;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.github.johnpersano.supertoasts.SuperToast;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.jalmevia.photography.PleaseWaitDialog;
import com.jalmevia.photographyws.R;

final class LicenseInfoTask extends AsyncTask {
	
	final SettingsFragment settingsFragment;

	LicenseInfoTask(SettingsFragment settingsFragment) {
		super();
		
		this.settingsFragment = settingsFragment;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return loadLicenseDialog();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		// A null result means the license text was null or empty.
		DialogFragment fragment = (DialogFragment) result;
		if (fragment == null) {
			SuperToast toast = SuperToast.create(
					settingsFragment.activity,
					settingsFragment.activity.getString(R.string.no_google_play_service_warning),
					2750);
			toast.show();
			
			PleaseWaitDialog dialog = (PleaseWaitDialog) settingsFragment.getFragmentManager().findFragmentByTag(PleaseWaitDialog.class.getName());
			if (dialog != null) {
				dialog.dismissAllowingStateLoss();
			}
		} else {
			// Its tag is the class name, the same tag used for the wait dialog lookup pattern.
			fragment.show(settingsFragment.getFragmentManager(), LicenseInfoDialogFragment.class.getName());
		}
	}
	
	private DialogFragment loadLicenseDialog() {
		String licenseInfo = null;
		try {
			// Any exception is printed and leaves the text null, which is then handled the same
			// way as empty text.
			licenseInfo = GooglePlayServicesUtil.getOpenSourceSoftwareLicenseInfo(settingsFragment.activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		LicenseInfoDialogFragment fragment = null;
		// Null or empty text creates no fragment, and onPostExecute turns that into the warning
		// toast.
		if (!TextUtils.isEmpty(licenseInfo)) {
			Bundle arg = new Bundle();
			arg.putString(LicenseInfoDialogFragment.KEY_LICENSE_INFO, licenseInfo);
			fragment = new LicenseInfoDialogFragment(settingsFragment);
			fragment.setArguments(arg);
		}
		return fragment;
	}

	/**
	 * Runs on the main thread before the background work, so the wait dialog is up before the
	 * lookup starts.
	 */
	@Override
	protected final void onPreExecute() {
		PleaseWaitDialog dialog = PleaseWaitDialog.newInstance();
		dialog.show(settingsFragment.getFragmentManager(), PleaseWaitDialog.class.getName());
	}
}
