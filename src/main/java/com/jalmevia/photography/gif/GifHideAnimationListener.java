package com.jalmevia.photography.gif;

import android.view.View;
import android.view.animation.Animation;

final class GifHideAnimationListener implements Animation.AnimationListener {
	final GifActivity activity;

	GifHideAnimationListener(final GifActivity activity) {
		this.activity = activity;
	}

	/**
	 * The bottom bar is gone once the hide animation ends. A null bar is skipped.
	 */
	public final void onAnimationEnd(Animation animation) {
		if(activity.bottomBar != null) {
			activity.bottomBar.setVisibility(View.GONE);
		}
	}

	public final void onAnimationRepeat(Animation animation) {}

	public final void onAnimationStart(Animation animation) {}
}
