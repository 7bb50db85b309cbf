/*
 * System UI helper that works through window flags: setup lets the layout extend past the screen
 * decorations, while hide and show toggle FLAG_FULLSCREEN, notify the listener and record the
 * state that isVisible returns.
 */
package com.jalmevia.photography.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager.LayoutParams;

public class LegacySystemUiHelper extends SystemUiHelper {
	private boolean visible;

	protected LegacySystemUiHelper(final Activity activity, final View view) {
		super(activity, view);
		this.visible = true;
	}

	@Override
	public void setup() {
		// Bit 0x1 clear turns on layout in and beyond the screen bounds; the default flags value
		// of 6 leaves it clear.
		if ((this.flags & 0x1) == 0x0) {
			this.activity.getWindow().setFlags(LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_LAYOUT_NO_LIMITS,
					LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	@Override
	public boolean isVisible() {
		return this.visible;
	}

	@Override
	public void hide() {
		if ((this.flags & 0x2) != 0x0) {
			this.activity.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
					LayoutParams.FLAG_FULLSCREEN);
		}
		// The listener is told before visible changes, so during the callback isVisible still
		// reports the old state.
		this.listener.onVisibilityChanged(false);
		this.visible = false;
	}

	@Override
	public void show() {
		if ((this.flags & 0x2) != 0x0) {
			this.activity.getWindow().setFlags(0, LayoutParams.FLAG_FULLSCREEN);
		}
		this.listener.onVisibilityChanged(true);
		this.visible = true;
	}
}
