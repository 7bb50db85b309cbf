/*
 * A dialog button listener that starts the owner's video from its current position and posts
 * message 256 to the owner's handler 300 ms later.
 */
package com.jalmevia.photography.video;

import android.content.DialogInterface;

final class RestartClickListener implements DialogInterface.OnClickListener {

	final VideoCaptionController owner;

	RestartClickListener(VideoCaptionController owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.videoView.start();
		owner.handler.sendEmptyMessageDelayed(256, 300);
	}

}
