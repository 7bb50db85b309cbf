/*
 * Content observer that logs each change notification and sets the fragment's reloadOnResume flag,
 * leaving the reload to whoever reads that flag later. Callbacks are dispatched through the
 * Handler passed to the constructor.
 */
package com.jalmevia.photography;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

final class ExternalUriObserver2 extends ContentObserver {

	@Override
	public final boolean deliverSelfNotifications() {
		return super.deliverSelfNotifications();
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Log.v("PhotosFragment", "External URI onChange");
		fragment.reloadOnResume = true;
	}

	ExternalUriObserver2(PhotoGridFragment photosFragment, Handler handler) {
		super(handler);
		this.fragment = photosFragment;
	}
	
	final PhotoGridFragment fragment;
}
