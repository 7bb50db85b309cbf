/*
 * Waiting dialog that cannot be canceled, showing an optional text from the "message" argument.
 * Screen orientation is locked through UIUtils.updateOrientation on attach and on each show call.
 * It is released through applyDefaultOrientation when the dialog is canceled or dismissed. The
 * dialog registers this fragment as its show, cancel and dismiss listener, which keeps the flag
 * read by isShowing in step with the visible dialog.
 */
package com.jalmevia.photography;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialogCompat;
import com.jalmevia.photography.utils.UIUtils;
import com.jalmevia.photographyws.R;

public class PleaseWaitDialog extends DialogFragment
		implements
			DialogInterface.OnShowListener {

	/**
	 * Set in onAttach; used to inflate the dialog and for the orientation lock and release.
	 */
	private Activity activity;
	/**
	 * True from onShow until cancel or dismiss, so a dialog created but not yet on screen reports
	 * false.
	 */
	private boolean shown;

	public static PleaseWaitDialog newInstance() {
		PleaseWaitDialog waitDialog = new PleaseWaitDialog();
		// Back cannot cancel the fragment's dialog, and onCreateDialog disables canceling on the
		// dialog itself too.
		waitDialog.setCancelable(false);
		return waitDialog;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// A new instance is shown before it knows its activity, so the lock is taken here.
		UIUtils.updateOrientation(activity);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		String desc = null;
		if (bundle != null && bundle.containsKey("message")) {
			desc = bundle.getString("message");
		}
		Activity activity = this.activity;
		View view = LayoutInflater.from(activity).inflate(
				R.layout.dialog_please_wait, null);
		// A missing or empty message leaves the layout's own text in place.
		if (!TextUtils.isEmpty(desc)) {
			((TextView) view.findViewById(R.id.desc)).setText(desc);
		}

		MaterialDialogCompat.Builder builder = new MaterialDialogCompat.Builder(
				activity);
		builder.setView(view);

		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		// These registrations route onShow, onCancel and onDismiss back to this fragment.
		dialog.setOnShowListener(this);
		dialog.setOnCancelListener(this);
		dialog.setOnDismissListener(this);
		dialog.setCancelable(false);
		return dialog;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Orientation is locked before the dialog is committed when the activity is already known;
		// a new instance locks it in onAttach. Both show overloads do this, and both onCancel and
		// onDismiss undo it.
		UIUtils.updateOrientation(activity);
		super.show(manager, tag);
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		UIUtils.updateOrientation(activity);
		return super.show(transaction, tag);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		shown = false;
		UIUtils.applyDefaultOrientation(activity);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		shown = false;
		UIUtils.applyDefaultOrientation(activity);
	}

	public final boolean isShowing() {
		return shown;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		shown = true;
	}

}
