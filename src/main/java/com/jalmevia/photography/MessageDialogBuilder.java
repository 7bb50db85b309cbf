/*
 * Fluent builder for MessageDialogFragment. Each setter stores a value and returns the builder for
 * chaining, and create copies all stored text and listeners into a new fragment. Nothing is
 * checked here; a button whose listener stays null is left off when the fragment builds its
 * dialog.
 */
package com.jalmevia.photography;

import android.content.DialogInterface;

public final class MessageDialogBuilder {

	public final MessageDialogBuilder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
		this.positiveText = positiveText;
		positiveListener = listener;
		return this;
	}

	public final MessageDialogBuilder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
		this.negativeText = negativeText;
		negativeListener = listener;
		return this;
	}

	public final MessageDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dismissListener = listener;
		return this;
	}

	public final MessageDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
		cancelListener = listener;
		return this;
	}

	public final MessageDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	/**
	 * Each call makes a new fragment with the same values, so one builder can produce several
	 * dialogs.
	 */
	public final MessageDialogFragment create() {
		MessageDialogFragment messageDialog = new MessageDialogFragment();
		messageDialog.setMessage(message);
		messageDialog.setTitle(title);
		messageDialog.setPositiveButton(positiveText, positiveListener);
		messageDialog.setNegativeButton(negativeText, negativeListener);
		messageDialog.setOnDismissListener(dismissListener);
		messageDialog.setOnCancelListener(cancelListener);
		return messageDialog;
	}

	private String message;
	private String title;
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;
	private String positiveText;
	private String negativeText;
	private DialogInterface.OnDismissListener dismissListener;
	private DialogInterface.OnCancelListener cancelListener;

}
