package com.jalmevia.photography.slideshow;

import android.os.Handler;
import android.os.Message;

import com.jalmevia.photography.data.LocalPhoto;

final class SlideshowHandler extends Handler {
	final SlideshowActivity activity;

	SlideshowHandler(final SlideshowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// Dispatches on msg.what: one code restarts the music at its end, the other sets the title.
		if (msg.what == 1048592) {
			if (activity.musicPlayer != null) {
				activity.musicPlayer.restart();
			}
		} else if (msg.what == 65538) {
			final int currentIndex = msg.arg1;
			if (activity.photos != null) {
				// arg1 must be a valid position in photos; a null list skips the title.
				final LocalPhoto currentPhoto = (LocalPhoto) activity.photos.get(currentIndex);
				activity.getSupportActionBar().setTitle(currentPhoto.getDisplayName());
			}
		}
	}
}
