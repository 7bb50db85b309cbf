/*
 * Runnable that hides the system UI through the activity's systemUiHelper each time it runs.
 */
package com.jalmevia.photography.slideshow;

final class ControlsHider implements Runnable {
	final SlideshowActivity activity;

	ControlsHider(final SlideshowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.systemUiHelper.hide();
	}
}
