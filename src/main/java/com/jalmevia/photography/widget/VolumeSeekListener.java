/*
 * Sets the music stream volume through a ControlActionProvider's audio manager from user drags on
 * a seek bar, and does nothing when there is no audio manager.
 */
package com.jalmevia.photography.widget;

import android.media.AudioManager;
import android.widget.SeekBar;

final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	private final ControlActionProvider provider;

	VolumeSeekListener(ControlActionProvider provider) {
		this.provider = provider;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			if (provider.audioManager != null) {
				// Progress is divided by 10 with truncation, so 75 gives volume 7; flags of 0 show
				// no volume UI.
				provider.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress / 10, 0);
			}
		}
		
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		
	}

}
