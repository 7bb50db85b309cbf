/*
 * Click handler that steps the slideshow forward one photo. It restarts the control-hide timer and
 * then, if a slideshow exists, pauses the slides and music, shows the next photo and refreshes the
 * play button and options menu.
 */
package com.jalmevia.photography.slideshow;

import android.view.View;

final class PlayListener implements View.OnClickListener {
	final SlideshowActivity activity;

	PlayListener(final SlideshowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		this.activity.rescheduleHideControls(3000);
		if (this.activity.slideshow != null) {
			this.activity.slideshow.setPaused(true);
			this.activity.updatePlayButton();
			this.activity.setMusicPaused(true);
			this.activity.slideshow.showNext();
			this.activity.supportInvalidateOptionsMenu();
		}
	}
}
