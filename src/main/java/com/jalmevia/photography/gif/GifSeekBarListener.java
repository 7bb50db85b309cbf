/*
 * Scrubs the GIF with the seek bar. Touching the bar pauses playback and cancels a pending message
 * 4, and each progress value seeks the decoder to that frame and shows it. Releasing the bar
 * queues message 4 again after three seconds.
 */
package com.jalmevia.photography.gif;

import android.widget.SeekBar;

final class GifSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final GifActivity activity;
	
	GifSeekBarListener(final GifActivity activity) {
		this.activity = activity;
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
		activity.handler.sendEmptyMessageDelayed(4, 3000);
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
		if(activity.decodeTask != null) {
			activity.decodeTask.pause();
		}
		activity.updatePauseButton();
		activity.handler.removeMessages(4);
	}

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		activity.decoder.seekTo(progress);
		activity.showCurrentFrame();
	}
}
