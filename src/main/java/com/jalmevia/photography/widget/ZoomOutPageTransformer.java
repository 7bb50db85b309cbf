package com.jalmevia.photography.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalmevia.photography.utils.ViewPropertyUtils;

/**
 * Pages to the left stay unchanged. A page coming in from the right shrinks and fades in place
 * behind the current one.
 */
public final class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.60f;

    @Override
    public final void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        // Pages beyond one width off screen are hidden.
        if (position < -1) {
            ViewPropertyUtils.setAlpha(page, 0.0f);
        } else if (position <= 0) {
            ViewPropertyUtils.setAlpha(page, 1.0f);
            ViewPropertyUtils.setTranslationX(page, 0.0f);
            ViewPropertyUtils.setScaleX(page, 1.0f);
            ViewPropertyUtils.setScaleY(page, 1.0f);
        } else if (position <= 1) {
            // Scale runs linearly from 1 at position 0 to MIN_SCALE at 1, e.g. position 0.5 gives
            // 0.8.
            float scaleFactor = MIN_SCALE
                    + (1 - MIN_SCALE) * (1 - Math.abs(position));
            ViewPropertyUtils.setAlpha(page, 1 - position);
            // Cancels the pager's own offset so the page stays put.
            ViewPropertyUtils.setTranslationX(page, -position * pageWidth);
            ViewPropertyUtils.setScaleX(page, scaleFactor);
            ViewPropertyUtils.setScaleY(page, scaleFactor);
        } else {

            ViewPropertyUtils.setAlpha(page, 0.0f);
        }
    }
}
