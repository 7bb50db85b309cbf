/*
 * Click handler that flips the slideshow between paused and playing and pauses or resumes music to
 * match, then refreshes the play button and options menu. The hide timer restarts first, even when
 * there is no slideshow.
 */
package com.jalmevia.photography.slideshow;

import android.view.View;

final class PlayToggleListener implements View.OnClickListener {
	final SlideshowActivity activity;

	PlayToggleListener(final SlideshowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		this.activity.rescheduleHideControls(3000);
		if (this.activity.slideshow != null) {
			// Holds the paused state before the toggle, so setPaused(!paused) flips it.
			final boolean paused = activity.slideshow.isPaused();
			this.activity.slideshow.setPaused(!paused);
			// Music follows the state read back from the slideshow after the toggle.
			this.activity.setMusicPaused(activity.slideshow.isPaused());
			this.activity.updatePlayButton();
			this.activity.supportInvalidateOptionsMenu();
		}
	}
}
