/*
 * Forwards each toggle change to the owning caption controller, passing that controller's own
 * caption toggle along with the new checked state.
 */
package com.jalmevia.photography.video;

import com.jalmevia.photography.widget.ToggleListener;

final class CaptionToggleListener implements ToggleListener {

	final VideoCaptionController owner;

	CaptionToggleListener(VideoCaptionController owner) {
		this.owner = owner;
	}

	@Override
	public final void onToggled(boolean checked) {
		owner.onCaptionToggle(owner.captionToggle, checked);
	}

}
