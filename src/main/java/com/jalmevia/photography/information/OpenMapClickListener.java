package com.jalmevia.photography.information;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * "Open map": shows the photo's position in a maps app.
 */
final class OpenMapClickListener implements View.OnClickListener {
	final InfoMapFragment fragment;

	OpenMapClickListener(InfoMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// position is set only when the photo has usable GPS tags.
		if (fragment.position == null) {
			return;
		}
		double lat = fragment.position.latitude;
		double lng = fragment.position.longitude;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng));
		try {
			fragment.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
