/*
 * Runnable that sets the fragment's translateImage alpha to zero through ViewHelper, making that
 * view fully transparent.
 */
package com.jalmevia.photography;

import com.nineoldandroids.view.ViewHelper;

final class FadeInRunnable implements Runnable {

	FadeInRunnable(PhotoGridFragment photosFragment) {
		this.fragment = photosFragment;
	}

	@Override
	public final void run() {
		ViewHelper.setAlpha(fragment.translateImage, 0F);
	}

	final PhotoGridFragment fragment;
}
