/*
 * Fades an adapter view and tints the support action bar with the animator's current color on
 * every frame, reaching the activity through the click listener's owner.
 */
package com.jalmevia.photography;

import android.graphics.drawable.ColorDrawable;
import android.widget.AdapterView;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

final class AlbumActionBarColorUpdater implements ValueAnimator.AnimatorUpdateListener {
    final AlbumItemClickListener2 owner;

    private final AdapterView view;

    AlbumActionBarColorUpdater(final AlbumItemClickListener2 owner, AdapterView view) {
        this.owner = owner;
        this.view = view;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Fade the list while tinting the action bar with the animated color
        float fraction = (animation.getDuration() - animation.getCurrentPlayTime()) / (animation.getDuration() * 2.0F);
        // Alpha falls from half to zero over the run: with a 300 ms duration it is 300/600 = 0.5
        // at 0 ms, 150/600 = 0.25 at 150 ms and 0 at 300 ms.
        ViewHelper.setAlpha(view, fraction);
        Integer value = (Integer) animation.getAnimatedValue();
        owner.owner.activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(value));
    }
}
