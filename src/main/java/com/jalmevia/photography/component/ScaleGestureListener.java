/*
 * Adapts pinch callbacks from the multi-touch detector to the delegate's callback, and keeps the
 * delegate's scaling flag set for the whole pinch.
 */
package com.jalmevia.photography.component;

final class ScaleGestureListener extends SimpleMultiTouchListener {
    final GestureTouchDelegate touchDelegate;
    private float[] pointBuffer;

    ScaleGestureListener(GestureTouchDelegate touchDelegate) {
        this.touchDelegate = touchDelegate;
        pointBuffer = new float[2];
    }

    @Override
    public final boolean onScale(MultiTouchGestureDetector detector) {
        final float factor = detector.getScaleFactor();
        final float focusX = detector.getFocusX();
        final float focusY = detector.getFocusY();
        setPoint(pointBuffer, focusX, focusY);
        // The shared buffer is overwritten on every callback, so a receiver that keeps the point
        // must copy it.
        return touchDelegate.callback.onZoom(pointBuffer, factor);
    }

    @Override
    public final boolean onScaleBegin(MultiTouchGestureDetector detector) {
        // Set before the callback runs, so the delegate stops feeding single-pointer detectors
        // from this event on.
        touchDelegate.scaling = true;
        final float focusX = detector.getFocusX();
        final float focusY = detector.getFocusY();
        setPoint(pointBuffer, focusX, focusY);
        return touchDelegate.callback.onZoomBegin();
    }

    @Override
    public final void onScaleEnd() {
        // Makes the delegate skip lift handling for one event, so the end of the pinch is not
        // reported as an ordinary release.
        touchDelegate.suppressNextEvent = true;
        touchDelegate.scaling = false;
        setPoint(pointBuffer, 0, 0);
        touchDelegate.callback.onZoomGestureEnd();
    }

    private static void setPoint(float[] pointBuffer, float x, float y) {
        pointBuffer[0] = x;
        pointBuffer[1] = y;
    }
}
