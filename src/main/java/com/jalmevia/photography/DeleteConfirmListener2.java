/*
 * Positive-button handler of the delete confirmation. It marks a delete as running, shows the
 * please-wait dialog under its class-name tag, and starts a DeleteTask on the items given at
 * construction.
 */
package com.jalmevia.photography;

import android.content.DialogInterface;

import java.util.ArrayList;

final class DeleteConfirmListener2 implements DialogInterface.OnClickListener {
	
	private final ArrayList items;

	DeleteConfirmListener2(PhotoGridFragment fragment, ArrayList items) {
		this.fragment = fragment;
		this.items = items;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// ignore further clicks while a delete is still running
		if (!this.fragment.deleteInProgress) {
			// Set before the task starts; DeleteTask clears it in onPostExecute, so repeated taps
			// in between do nothing.
			this.fragment.deleteInProgress = true;
			PleaseWaitDialog.newInstance().show(this.fragment.getFragmentManager(), PleaseWaitDialog.class.getName());
			new DeleteTask(this).execute(items);
		}
	}
	
	final PhotoGridFragment fragment;
}
