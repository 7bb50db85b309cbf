/*
 * A dialog button listener that seeks the owner's video to the position it was built with, starts
 * playback and posts message 256 to the owner's handler 300 ms later.
 */
package com.jalmevia.photography.video;

import android.content.DialogInterface;

final class ResumeClickListener implements DialogInterface.OnClickListener {

	final VideoCaptionController owner;
	/**
	 * Must not be null by the time of the click, because onClick unboxes it.
	 */
	private final Integer position;

	ResumeClickListener(VideoCaptionController owner, Integer position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.videoView.seekTo(position.intValue());
		owner.videoView.start();
		owner.handler.sendEmptyMessageDelayed(256, 300);
	}

}
