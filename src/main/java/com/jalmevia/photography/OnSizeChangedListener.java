package com.jalmevia.photography;

/**
 * Callback that receives a new width and height.
 */
public abstract interface OnSizeChangedListener {
    
    public abstract void onSizeChanged(int width, int height);
}
