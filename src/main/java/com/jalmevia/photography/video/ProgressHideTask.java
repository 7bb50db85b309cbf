/*
 * Rechecks every 250 ms through the controller's handler until the controls report playing, then
 * hides the progress indicator shown for http or rtsp streams.
 */
package com.jalmevia.photography.video;

import android.view.View;

final class ProgressHideTask implements Runnable {

	final VideoCaptionController owner;

	ProgressHideTask(VideoCaptionController owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.controls != null && owner.controls.isPlaying()) {
			owner.progressIndicator.setVisibility(View.GONE);
		} else {
			owner.handler.postDelayed(owner.progressCheck, 250);
		}
	}

}
