/*
 * Deletes photos off the main thread and then updates the grid. doInBackground hands the list to
 * LocalMediaLoader.deletePhotos and returns that list only when the call reports success.
 * onPostExecute then removes those photos from the adapter, dismisses the please-wait dialog shown
 * by DeleteConfirmListener2, clears the in-progress flag and shows a completion toast.
 */
package com.jalmevia.photography;

import android.os.AsyncTask;

import com.github.johnpersano.supertoasts.SuperToast;
import com.jalmevia.photography.data.LocalMediaLoader;
import com.jalmevia.photographyws.R;

import java.util.List;

final class DeleteTask extends AsyncTask<List, Void, List> {

	DeleteTask(DeleteConfirmListener2 listener) {
		this.listener = listener;
	}

	@Override
	protected final List doInBackground(List... params) {
		// params[0] is the list passed to execute; a false result gives null, so the adapter is
		// left untouched.
		if (LocalMediaLoader.deletePhotos(this.listener.fragment.activity, params[0])) {
			return params[0];
		}
		return null;
	}

	@Override
	protected final void onPostExecute(List result) {
		super.onPostExecute(result);
		try {
			if (result != null) this.listener.fragment.adapter.removePhotos(result);
			final PleaseWaitDialog pleaseWait = (PleaseWaitDialog) this.listener.fragment.getFragmentManager().findFragmentByTag(PleaseWaitDialog.class.getName());
			if (pleaseWait != null) {
				pleaseWait.dismissAllowingStateLoss();
			}
			
		} finally {
			// Reset in finally, so an exception while updating the views does not block later
			// deletes.
			this.listener.fragment.deleteInProgress = false;
		}
		// Shown after both a successful and a failed deletion, since only the adapter update
		// depends on the result.
		SuperToast superToast = SuperToast.create(this.listener.fragment.activity, this.listener.fragment.getString(R.string.complete_warning), SuperToast.Duration.MEDIUM);
		superToast.show();
	}
	
	final DeleteConfirmListener2 listener;
}
