package com.jalmevia.photography;

/**
 * Posted to run later. Its only effect is on the fragment's translateImage.
 */
final class HideTranslateImageRunnable implements Runnable {

	HideTranslateImageRunnable(PhotoGridFragment photosFragment) {
		this.fragment = photosFragment;
	}

	@Override
	public final void run() {
		com.c.c.a_2.a(fragment.translateImage, 0F);
	}

	final PhotoGridFragment fragment;
}
