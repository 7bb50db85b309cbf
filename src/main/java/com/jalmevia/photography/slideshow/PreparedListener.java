/*
 * Empty prepared callback for MediaPlayer; it holds a MusicPlayer but onPrepared does nothing.
 */
package com.jalmevia.photography.slideshow;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
	final MusicPlayer player;

	PreparedListener(MusicPlayer player) {
		this.player = player;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
	}
}
