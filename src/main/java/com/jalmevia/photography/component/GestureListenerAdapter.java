/*
 * Forwards single-pointer gestures from the platform GestureDetector to the delegate's callback.
 * It also records fling and long-press state on the delegate, which the delegate reads when the
 * finger lifts.
 */
package com.jalmevia.photography.component;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListenerAdapter extends GestureDetector.SimpleOnGestureListener {
    final GestureTouchDelegate touchDelegate;

    GestureListenerAdapter(GestureTouchDelegate touchDelegate) {
        this.touchDelegate = touchDelegate;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent ev) {
        return touchDelegate.callback.onDoubleTap(ev.getX(), ev.getY());
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Passes the gesture's first event, not the latest move.
        return touchDelegate.callback.onScroll(e1, distanceX, distanceY);
    }

    @Override
    public final boolean onDown(MotionEvent ev) {
        // Cleared on each new down and set on a fling, so the following lift is reported as
        // onFlingUp instead of onUp.
        touchDelegate.flinging = false;
        return touchDelegate.callback.onDown(ev);
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        touchDelegate.flinging = true;
        return touchDelegate.callback.onFling(velocityX, velocityY);
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent ev) {
        return touchDelegate.callback.onSingleTapConfirmed();
    }

    @Override
    public final void onLongPress(MotionEvent ev) {
        super.onLongPress(ev);
        Log.v("TouchDelagate", "onLongPress");
        touchDelegate.longPressed = true;
        touchDelegate.callback.onLongPress();
        // GestureDetector hands the gesture's down event to onLongPress, so the single-tap zoom
        // detector starts at the press point and takes over later moves.
        touchDelegate.singleTapDetector.onDown(ev);
    }
}
