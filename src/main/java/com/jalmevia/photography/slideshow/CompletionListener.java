/*
 * Passes the end of playback on to the MusicPlayer's handler as one fixed message code, so
 * setHandler must run before playback ends.
 */
package com.jalmevia.photography.slideshow;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
	final MusicPlayer player;

	CompletionListener(MusicPlayer player) {
		this.player = player;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		player.handler.sendEmptyMessage(1048592);
	}
}
