/*
 * Callback for the outcome of a subtitle load: either the cues are ready or the load failed.
 */
package com.jalmevia.photography.video.subtitle;

public interface SubtitleListener {
	public void onLoaded();
	
	public void onError();
}
