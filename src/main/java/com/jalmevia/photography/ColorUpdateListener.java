package com.jalmevia.photography;

final class ColorUpdateListener implements com.c.a.ar {
    final PhotoGridFragment _this;
    ColorUpdateListener(PhotoGridFragment _this) {
        this._this = _this;
    }
    
    @Override
    public final void a(com.c.a.ak valueAnimator) {
        // The animated value must be an Integer colour, as produced by the ColorEvaluator over two
        // int colours.
        Integer currentColor = (Integer)valueAnimator.i();
        _this.expandedImage.setBackgroundColor(currentColor);
    }
}
