/*
 * Page transition for ViewPager: a page moving off to the left keeps its normal look, while a page
 * on the right fades and shrinks in place.
 */
package com.jalmevia.photography.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

import android.support.v4.view.ViewCompat;

public final class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.60f;

    @Override
    public final void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        // Position is the page offset in page widths: 0 is centred, -1 is one page to the left and
        // 1 is one page to the right.
        if (position < -1) {
            ViewCompat.setAlpha(page, 0.0f);
        } else if (position <= 0) {
            ViewCompat.setAlpha(page, 1.0f);
            ViewCompat.setTranslationX(page, 0.0f);
            ViewCompat.setScaleX(page, 1.0f);
            ViewCompat.setScaleY(page, 1.0f);
        } else if (position <= 1) {
            // At 0.5 the scale is 0.6 + 0.4 * 0.5 = 0.8 and the alpha 0.5, and a translation of
            // -0.5 * width cancels the pager's scroll, so the page stays put.
            float scaleFactor = MIN_SCALE
                    + (1 - MIN_SCALE) * (1 - Math.abs(position));
            ViewCompat.setAlpha(page, 1 - position);
            ViewCompat.setTranslationX(page, -position * pageWidth);
            ViewCompat.setScaleX(page, scaleFactor);
            ViewCompat.setScaleY(page, scaleFactor);
        } else {

            ViewCompat.setAlpha(page, 0.0f);
        }
    }
}
