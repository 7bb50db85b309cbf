/*
 * On click, playback is paused, the pause button is refreshed, and the decoder steps to and shows
 * the next frame.
 */
package com.jalmevia.photography.gif;

import android.view.View;

final class GifPlayButtonListener implements View.OnClickListener {
	final GifActivity activity;
	
	GifPlayButtonListener(final GifActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.decodeTask.pause();
		activity.updatePauseButton();
		activity.decoder.stepFrame();
		activity.showCurrentFrame();
	}
}
