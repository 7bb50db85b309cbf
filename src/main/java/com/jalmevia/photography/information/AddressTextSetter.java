/*
 * Puts a looked-up address into a text view held through a weak reference, or hides that view when
 * the lookup gave an empty string.
 */
package com.jalmevia.photography.information;

import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

final class AddressTextSetter implements AddressCallback {

	WeakReference viewRef;
	
	final InfoMapFragment fragment;
	
	public AddressTextSetter(InfoMapFragment fragment, WeakReference viewRef) {
		this.fragment = fragment;
		this.viewRef = viewRef;
	}
	@Override
	public final void onAddressFound(String address) {
		// If the view was already collected, nothing is done.
		TextView view = (TextView) viewRef.get();
		if (view != null) {
			if (!address.equals("")) {
				view.setText(address);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}
}
