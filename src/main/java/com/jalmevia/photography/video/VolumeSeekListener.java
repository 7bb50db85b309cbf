/*
 * Turns the user's drags on a seek bar into the music stream volume of the owner's audio manager;
 * progress changes made in code are ignored.
 */
package com.jalmevia.photography.video;

import android.media.AudioManager;
import android.widget.SeekBar;

final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final VideoCaptionController owner;

	VolumeSeekListener(VideoCaptionController controller) {
		owner = controller;
	}

	@Override
	public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
		// Progress is divided by ten with integer division, so progress 73 sets volume 7.
		if ((fromUser) && (owner.audioManager != null))
			owner.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress / 10, 0);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekbar) {
	}
}
