/*
 * Rotates photos off the main thread by the angle given at construction, passing the array from
 * execute to LocalMediaLoader.rotatePhotos. Back on the main thread it refreshes the grid adapter
 * and dismisses the please-wait dialog found by its class-name tag. The task returns no result, so
 * the refresh happens whatever rotatePhotos did.
 */
package com.jalmevia.photography;

import android.os.AsyncTask;

import com.jalmevia.photography.data.LocalMediaLoader;
import com.jalmevia.photography.data.LocalPhoto;

final class RotatePhotosTask extends AsyncTask<LocalPhoto[], Void, Void> {

	/**
	 * Signed rotation angle in degrees, handed unchanged to LocalMediaLoader.rotatePhotos.
	 */
	private final int degrees;
	
	RotatePhotosTask(PhotoGridFragment fragment, int degrees) {
		this.fragment = fragment;
		this.degrees = degrees;
	}

	@Override
	protected final Void doInBackground(LocalPhoto[]... params) {
		LocalMediaLoader.rotatePhotos(fragment.activity, params[0], this.degrees);
		
		return null;
	}

	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (this.fragment.adapter != null) this.fragment.adapter.notifyDataSetChanged();
		final PleaseWaitDialog pleaseWait = (PleaseWaitDialog) this.fragment.getFragmentManager().findFragmentByTag(PleaseWaitDialog.class.getName());
		if (pleaseWait != null) {
			pleaseWait.dismissAllowingStateLoss();
		}
	}
	
	final PhotoGridFragment fragment;
}
