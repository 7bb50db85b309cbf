/*
 * Dialog fragment that turns the message, title, buttons and listeners set through its setters
 * into a MaterialDialogCompat dialog when onCreateDialog runs. It then forwards the fragment's
 * cancel and dismiss callbacks to the listeners it was given. The setters have to run before the
 * dialog is created, which MessageDialogBuilder.create does. The values live only in fields and
 * are never written to a Bundle, so a fragment the system recreates comes back without them.
 */
package com.jalmevia.photography;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialogCompat;

final class MessageDialogFragment extends DialogFragment {

	final void setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
		this.positiveText = positiveText;
		positiveListener = listener;
	}

	final void setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
		this.negativeText = negativeText;
		negativeListener = listener;
	}

	final void setMessage(String message) {
		this.message = message;
	}

	final void setTitle(String title) {
		this.title = title;
	}

	final void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dismissListener = listener;
	}

	final void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		this.cancelListener = listener;
	}

	/**
	 * Instances come from MessageDialogBuilder.
	 */
	MessageDialogFragment() {
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for onCreateDialog, which uses it as the builder's context; onAttach runs earlier
		// in the fragment lifecycle.
		this.activity = activity;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		MaterialDialogCompat.Builder builder = new MaterialDialogCompat.Builder(activity);
		// An empty or null message or title is skipped, so the dialog shows only what was set.
		if (!TextUtils.isEmpty(message)) builder.setMessage(message);
		if (!TextUtils.isEmpty(title)) builder.setTitle(title);
		// A button appears only when it has a listener; text given without a listener is ignored.
		if (positiveListener != null) builder.setPositiveButton(positiveText, positiveListener);
		if (negativeListener != null) builder.setNegativeButton(negativeText, negativeListener);
		return builder.create();
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// The base class handles the cancel first, then the caller's listener runs, if one was
		// set.
		super.onCancel(dialog);
		if (cancelListener != null) cancelListener.onCancel(dialog);
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs after the base DialogFragment handling, for button presses and cancels alike.
		if (dismissListener != null) dismissListener.onDismiss(dialog);
	}

	private Activity activity;
	private String message;
	private String title;
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;
	private String positiveText;
	private String negativeText;
	private DialogInterface.OnDismissListener dismissListener;
	private DialogInterface.OnCancelListener cancelListener;

}
