/*
 * Starts or pauses playback on the headset hook, media play/pause, space or D-pad center key, then
 * shows the owner's controls; every other key is left unhandled.
 */
package com.jalmevia.photography.video;

import android.view.KeyEvent;
import android.view.View;

final class MediaKeyListener implements View.OnKeyListener {

	final VideoCaptionController owner;
	
	MediaKeyListener(VideoCaptionController controller) {
		owner = controller;
	}
	
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		 // A repeat count of zero means a held key toggles only once, not on each auto-repeat.
		 if (this.owner.controls != null && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN &&
				 (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || 
						 keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
			 this.owner.controls.togglePlayback();
			 this.owner.controls.show();
			 return true;
		 	}
		 return false;
	}
	
}
