/*
 * Routes cancellation of the controller's resume-or-restart prompt to onPlaybackFinished, the same
 * method a completed video reaches.
 */
package com.jalmevia.photography.video;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class CaptionCancelListener implements OnCancelListener {

	final VideoCaptionController owner;

	CaptionCancelListener(VideoCaptionController owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		owner.onPlaybackFinished();
	}

}
