package com.jalmevia.photography;

import com.nineoldandroids.animation.ValueAnimator;

final class ColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PhotoGridFragment _this;
    ColorUpdateListener(PhotoGridFragment _this) {
        this._this = _this;
    }
    
    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated value must be an Integer colour, as produced by the ColorEvaluator over two
        // int colours.
        Integer currentColor = (Integer)valueAnimator.getAnimatedValue();
        _this.expandedImage.setBackgroundColor(currentColor);
    }
}
