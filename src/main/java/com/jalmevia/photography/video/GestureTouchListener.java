/*
 * Feeds every touch into the controller's gesture delegate and returns true, consuming each event
 * so the view keeps getting the whole gesture.
 */
package com.jalmevia.photography.video;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class GestureTouchListener implements OnTouchListener {

	final VideoCaptionController owner;

	GestureTouchListener(VideoCaptionController owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		owner.gestureHandler.onTouchEvent(event);
		return true;
	}

}
