/*
 * Handles system UI visibility changes reported for a HoneycombSystemUiHelper's view, updating the
 * helper's visibleFlag and telling its listener.
 */
package com.jalmevia.photography.utils;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
	final HoneycombSystemUiHelper helper;

	SystemUiVisibilityListener(final HoneycombSystemUiHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void onSystemUiVisibilityChange(final int visibility) {
		// Any mask bit set means the bars went away; below API 16 the action bar and the
		// fullscreen window flag are made to follow by hand.
		if ((this.helper.mask & visibility) != 0x0) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				this.helper.activity.getActionBar().hide();
				this.helper.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			this.helper.listener.onVisibilityChanged(false);
			this.helper.visibleFlag = false;
		} else {
			// When the bars come back, showFlags is reapplied, so the layout flags stay set while
			// the hide flags are cleared.
			this.helper.view.setSystemUiVisibility(this.helper.showFlags);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				this.helper.activity.getActionBar().show();
				this.helper.activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			this.helper.listener.onVisibilityChanged(true);
			this.helper.visibleFlag = true;
		}
	}
}
