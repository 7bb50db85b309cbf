/*
 * System UI helper for API 11 and up that hides and shows the bars through
 * View.setSystemUiVisibility flags rather than window flags. The constructor turns the inherited
 * flags into showFlags and hideFlags. SystemUiVisibilityListener, registered in setup, reads mask
 * and showFlags and updates visibleFlag when the system reports a change.
 */
package com.jalmevia.photography.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class HoneycombSystemUiHelper extends LegacySystemUiHelper {
	boolean visibleFlag;
	private View.OnSystemUiVisibilityChangeListener visibilityListener;
	int showFlags;
	int mask;
	private int hideFlags;

	protected HoneycombSystemUiHelper(final Activity activity, final View view) {
		super(activity, view);
		this.visibleFlag = true;
		this.visibilityListener = new SystemUiVisibilityListener(this);
		this.showFlags = 0;
		this.hideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
		this.mask = View.SYSTEM_UI_FLAG_LOW_PROFILE;
		// With the default flags value of 6, bit 0x2 adds the full-screen layout and a hidden
		// status bar, and the 0x6 test adds hidden navigation, so mask holds low profile plus
		// hide-navigation.
		if ((this.flags & 0x2) != 0x0) {
			this.showFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			this.hideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		if ((this.flags & 0x6) != 0x0) {
			this.showFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			this.hideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			this.mask |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
	}

	@Override
	public final void setup() {
		this.view.setOnSystemUiVisibilityChangeListener(this.visibilityListener);
	}

	@Override
	public final void hide() {
		// hide and show only set flags; visibleFlag and the listener change when the system calls
		// back.
		this.view.setSystemUiVisibility(this.hideFlags);
	}

	@Override
	public final void show() {
		this.view.setSystemUiVisibility(this.showFlags);
	}

	@Override
	public final boolean isVisible() {
		return this.visibleFlag;
	}
}
