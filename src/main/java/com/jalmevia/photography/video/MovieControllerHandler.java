package com.jalmevia.photography.video;

import android.os.Handler;
import android.os.Message;

final class MovieControllerHandler extends Handler {

	final MovieController controller;

	MovieControllerHandler(MovieController controller) {
		this.controller = controller;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			controller.hide();
		} else if (msg.what == 2) {
			controller.updateProgress();
			// Re-posted at the next whole second of the clip while the controls show and play.
			if (!controller.seeking && controller.isShowing() && controller.isPlaying()) {
				sendEmptyMessageDelayed(2, 1000 - controller.getCurrentPosition() % 1000);
			}
		}
	}

}
