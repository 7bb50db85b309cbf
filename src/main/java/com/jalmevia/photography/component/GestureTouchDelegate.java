/*
 * Routes raw touch events to a GestureCallback by feeding them to up to three detectors, then
 * turns a lift into onUp or onFlingUp. The listener adapters write shared flags back into this
 * object: scaling while a pinch runs, longPressed after a long press, flinging after a fling, and
 * suppressNextEvent after a pinch ends. These flags decide which detector sees each event, which
 * is why they are package-private.
 */
package com.jalmevia.photography.component;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class GestureTouchDelegate {
    boolean longPressed;
    boolean flinging;
    boolean scaling;
    GestureCallback callback;
    boolean suppressNextEvent = false;
    private boolean useMultiTouch = true;
    private boolean longPressEnabled;
    private MultiTouchGestureDetector multiTouchDetector;
    SingleTapZoomDetector singleTapDetector;
    private GestureListenerAdapter gestureListener;
    private ScaleGestureListener scaleListener;
    private SingleTapGestureListener singleTapListener;
    private GestureDetector gestureDetector;

    public GestureTouchDelegate(final Context context, GestureCallback callback, 
                        boolean longPressEnabled) {
        gestureListener = new GestureListenerAdapter(this);
        gestureDetector = new GestureDetector(context, gestureListener);

        try {
            scaleListener = new ScaleGestureListener(this);
            // If the needed classes are missing, the catch leaves the multi-touch detector null,
            // and onTouchEvent then skips pinch detection.
            multiTouchDetector = new MultiTouchGestureDetector(context, scaleListener);
        } catch (NoClassDefFoundError e) {
            Log.e("TouchDelagate", "Older android", e);
        }

        this.callback = callback;

        // The platform detector reports long presses only when enabled, and the single-tap zoom
        // detector that a long press starts is created only in that case.
        gestureDetector.setIsLongpressEnabled(longPressEnabled);
        this.longPressEnabled = longPressEnabled;
        if (longPressEnabled) {
            singleTapListener = new SingleTapGestureListener(this);
            singleTapDetector = new SingleTapZoomDetector(singleTapListener);
        }
    }

    public final boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        final int action = ev.getAction();
        final int pointerCount = ev.getPointerCount();

        if (useMultiTouch) {
            // Only events with two or more pointers reach this detector, because its move handling
            // reads the second pointer.
            if (multiTouchDetector != null && pointerCount > 1) {
                handled = multiTouchDetector.onTouchEvent(ev);
            }
        }

        // During a pinch the single-pointer detectors see nothing. After a long press, the
        // single-tap zoom detector takes the stream in place of the gesture detector.
        if (!scaling) {
            if (longPressEnabled && longPressed && singleTapDetector != null) {
                handled = singleTapDetector.onTouchEvent(ev);
            } else {
                handled = gestureDetector.onTouchEvent(ev);
            }
        }
        
        // After a pinch ends, lift handling is skipped for one event, so the pinching fingers'
        // release is not reported as an ordinary lift; the flag is cleared right after.
        if (!suppressNextEvent) {
            switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                if (flinging) {
                    callback.onFlingUp();
                } else {
                    callback.onUp();
                }
                longPressed = false;
                flinging = false;
                handled = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                longPressed = false;
                flinging = false;
                break;
            default:
                break;
            }
        }
        suppressNextEvent = false;

        // A lift while still scaling ends the pinch here, which also sets suppressNextEvent for
        // the following event.
        if (ev.getAction() == MotionEvent.ACTION_UP && scaling) {
            scaleListener.onScaleEnd();
            handled = true;
        }
        return handled;
    }
}
