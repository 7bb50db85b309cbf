/*
 * Keeps the activity's action bar and control bar in step with system UI visibility: both are
 * shown or hidden together, and each show also schedules the controls to hide again.
 */
package com.jalmevia.photography.slideshow;

import android.annotation.TargetApi;
import android.view.View;

import com.jalmevia.photography.utils.VisibilityListener;

final class ActionBarVisibilityListener implements VisibilityListener {
    final SlideshowActivity activity;

    ActionBarVisibilityListener(final SlideshowActivity activity) {
        this.activity = activity;
    }

    @Override
    @TargetApi(13)
	public final void onVisibilityChanged(final boolean visible) {
        if (visible) {
            activity.getSupportActionBar().show();
            activity.controlBar.setVisibility(View.VISIBLE);
        } else {
            activity.getSupportActionBar().hide();
            activity.controlBar.setVisibility(View.GONE);
        }
        // Only a show restarts the auto-hide timer; hiding leaves it untouched.
        if (visible) {
            activity.rescheduleHideControls(5000);
        }
    }
}
