/*
 * Shows the Play Services license text, passed in through its arguments, in a dialog with a single
 * OK button. When the dialog appears, it closes the please-wait dialog that the loading task put
 * up, so the wait ends as the license shows.
 */
package com.jalmevia.photography.preferences;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialogCompat;
import com.jalmevia.photography.PleaseWaitDialog;
import com.jalmevia.photographyws.R;

public class LicenseInfoDialogFragment extends DialogFragment implements DialogInterface.OnShowListener {
	
	/**
	 * Null when the fragment manager rebuilt this dialog through the no-argument constructor.
	 */
	final SettingsFragment settingsFragment;
	
	/**
	 * For the fragment manager, which recreates the dialog after a rotation or a process restore.
	 */
	public LicenseInfoDialogFragment() {
		this(null);
	}
	
	LicenseInfoDialogFragment(SettingsFragment settingsFragment) {
		super();
		
		this.settingsFragment = settingsFragment;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The text is read from the arguments rather than from a field, so it is still there when
		// the dialog is recreated after rotation.
		String licenseInfo = getArguments().getString(KEY_LICENSE_INFO);
		MaterialDialogCompat.Builder builder = new MaterialDialogCompat.Builder(getActivity());
		builder.setMessage(licenseInfo)
				.setTitle(R.string.google_play_service_license_info)
				.setPositiveButton(R.string.btn_ok, null);
		
		Dialog dialog = builder.create();
		// Registering this fragment as the show listener is what makes the wait dialog close.
		dialog.setOnShowListener(this);
		return dialog;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// Looks up the wait dialog by the same class-name tag that LicenseInfoTask used to show
		// it.
		PleaseWaitDialog pleaseWaitDialog = (PleaseWaitDialog) getFragmentManager().findFragmentByTag(PleaseWaitDialog.class.getName());
		if (pleaseWaitDialog != null) {
			// Dismissing while allowing state loss still works after the activity has saved its
			// state.
			pleaseWaitDialog.dismissAllowingStateLoss();
		}
	}
	
	static final String KEY_LICENSE_INFO = "license_info";
}
