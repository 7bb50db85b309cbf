/*
 * Per-frame update listener that copies each animated colour value onto the background of the grid
 * fragment's expanded image.
 */
package com.jalmevia.photography;

import com.nineoldandroids.animation.ValueAnimator;

final class ColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PhotoGridFragment fragment;
    ColorUpdateListener(PhotoGridFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values, as the ColorEvaluator animator built in
        // onItemClick does, or this cast fails.
        Integer currentColor = (Integer)valueAnimator.getAnimatedValue();
        fragment.expandedImage.setBackgroundColor(currentColor);
    }
}
