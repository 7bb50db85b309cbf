/*
 * Drives one MediaPlayer on the music stream: load resets it, sets a content URI or file path as
 * the source and prepares it synchronously, then play, pause and restart control it. prepared
 * records whether the last load succeeded; ErrorListener can replace the player and clear it, and
 * restart does nothing while it is false.
 */
package com.jalmevia.photography.slideshow;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;

import java.io.IOException;

public final class MusicPlayer {
	MediaPlayer player = new MediaPlayer();
	boolean prepared = false;
	Handler handler;
	Context context;
	
	MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);
	MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);
	MediaPlayer.OnErrorListener errorListener = new ErrorListener(this);
	
	public MusicPlayer(Context context) {
		this.context = context;
		player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
	}
	
	public final void load(String path) {
		try {
			// reset lets load run on a player already in use; if either caught exception fires,
			// prepared ends false and no listeners are attached.
			player.reset();
			player.setOnPreparedListener(null);
			if (path.startsWith("content://")) {
				player.setDataSource(context, Uri.parse(path));
			} else {
				player.setDataSource(path);
			}
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.prepare();
		} catch (IllegalArgumentException e) {
			prepared = false;
			return;
		} catch (IOException e) {
			prepared = false;
			return;
		}
		player.setOnCompletionListener(completionListener);
		player.setOnErrorListener(errorListener);
		prepared = true;
	}
	
	public final boolean isPrepared() {
		return prepared;
	}
		
	public final void play() {
		player.start();
	}
	
	public final void reset() {
		player.reset();
		prepared = false;
	}
	
	public final void release() {
		reset();
		player.release();
	}
	
	public final void pause() {
		player.pause();
	}
	
	public final void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	public final void restart() {
		if (prepared) {
			player.seekTo(0);
			player.start();
		}
	}
}
