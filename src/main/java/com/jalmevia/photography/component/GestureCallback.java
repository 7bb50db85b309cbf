/*
 * Receives the gestures recognised by GestureTouchDelegate and its listeners; several boolean
 * results are fed back to the detectors to decide whether a gesture continues.
 */
package com.jalmevia.photography.component;

import android.view.MotionEvent;

public interface GestureCallback {

    boolean onUp();

    boolean onFlingUp();

    boolean onDown(MotionEvent ev);

    boolean onFling(float velocityX, float velocityY);

    void onLongPress();

    boolean onScroll(MotionEvent ev, float distanceX, float distanceY);

    /**
     * focusPoint holds x then y; on the pinch path the same array is reused for every call.
     */
    boolean onZoom(float[] focusPoint, float scale);

    void onZoomGestureEnd();

    boolean onZoomBegin();

    boolean onDoubleTap(float x, float y);

    boolean onSingleTapConfirmed();
}
