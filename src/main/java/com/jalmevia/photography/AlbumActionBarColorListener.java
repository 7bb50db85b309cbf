package com.jalmevia.photography;

import android.graphics.drawable.ColorDrawable;
import android.widget.AdapterView;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * Each tween step updates both the list and the action bar colour.
 */
final class AlbumActionBarColorListener implements ValueAnimator.AnimatorUpdateListener {
    final VideoAlbumItemClickListener itemListener;
    private final AdapterView adapterView;
    
    AlbumActionBarColorListener(VideoAlbumItemClickListener itemListener, AdapterView adapterView) {
        this.itemListener = itemListener;
        this.adapterView = adapterView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Fades the list out while the action bar color animates
        float f1 = (float) (animation.getDuration() - animation.getCurrentPlayTime())
                / (2.0F * (float) animation.getDuration());
        // Example: a duration of 300 and a play time of 60 give 240 / 600 = 0.4. A play time of 0
        // gives 0.5, and one equal to the duration gives 0.
        ViewHelper.setAlpha(adapterView, f1);
        // The value is an Integer because the tween was built from boxed colour ints.
        Integer integer = (Integer) animation.getAnimatedValue();
        itemListener.fragment.activity.getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(integer.intValue()));
    }

}
