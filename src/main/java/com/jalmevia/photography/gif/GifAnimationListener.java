/*
 * Makes the GIF activity's bottom bar visible as soon as an attached animation starts; end and
 * repeat events do nothing.
 */
package com.jalmevia.photography.gif;

import android.view.View;
import android.view.animation.Animation;

final class GifAnimationListener implements Animation.AnimationListener {
	final GifActivity activity;
	
	GifAnimationListener(final GifActivity activity) {
		this.activity = activity;
	}

	public final void onAnimationEnd(Animation animation) {}

	public final void onAnimationRepeat(Animation animation) {}

	public final void onAnimationStart(Animation animation) {
		// The bar may not exist yet, so a null view is skipped.
		if(activity.bottomBar != null) {
			activity.bottomBar.setVisibility(View.VISIBLE);
		}
	}
}
