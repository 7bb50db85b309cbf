package com.jalmevia.photography.slideshow;

import android.view.View;

final class PlayToggleListener implements View.OnClickListener {
	final SlideshowActivity activity;

	PlayToggleListener(final SlideshowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		this.activity.rescheduleAdvanceTask(3000);
		if (this.activity.slideshow != null) {
			// Holds the paused state before the toggle, so setPaused(!playing) flips it.
			final boolean playing = activity.slideshow.isPaused();
			this.activity.slideshow.setPaused(!playing);
			// Button and playing state are read back after the toggle.
			this.activity.setMusicPaused(activity.slideshow.isPaused());
			this.activity.updatePlayButton();
			this.activity.supportInvalidateOptionsMenu();
		}
	}
}
