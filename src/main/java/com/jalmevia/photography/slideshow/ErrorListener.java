/*
 * Handles MediaPlayer errors for a MusicPlayer: a dead media server gets a fresh player, and every
 * other error is reported as unhandled.
 */
package com.jalmevia.photography.slideshow;

import android.media.MediaPlayer;
import android.os.PowerManager;

final class ErrorListener implements MediaPlayer.OnErrorListener {
	final MusicPlayer player;

	ErrorListener(MusicPlayer player) {
		this.player = player;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		boolean handled = true;
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			// The media server died: the player must be recreated
			player.prepared = false;
			// The new player has no data source or listeners, so load must run again before
			// restart plays anything.
			player.player.release();
			player.player = new MediaPlayer();
			player.player.setWakeMode(player.context, PowerManager.PARTIAL_WAKE_LOCK);
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
		default:
			handled = false;
			break;
		}
		return handled;
	}
}
