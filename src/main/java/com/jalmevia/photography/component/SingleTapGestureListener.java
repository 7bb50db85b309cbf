/*
 * Bridges the single-tap zoom detector to the delegate's callback, passing the zoom factor and the
 * fixed press point, and ends the zoom on lift.
 */
package com.jalmevia.photography.component;

final class SingleTapGestureListener implements SingleTapZoomListener {
    final GestureTouchDelegate touchDelegate;
    private float[] pointBuffer;

    SingleTapGestureListener(GestureTouchDelegate touchDelegate) {
        this.touchDelegate = touchDelegate;
        pointBuffer = new float[2];
    }

    @Override
    public final void onZoomBegin(SingleTapZoomDetector detector) {
        float focusX = detector.getFocusX();
        float focusY = detector.getFocusY();
        setPoint(pointBuffer, focusX, focusY);
        // The callback's result is ignored; the detector is already in progress when this runs.
        touchDelegate.callback.onZoomBegin();
    }

    @Override
    public final boolean onZoom(SingleTapZoomDetector detector) {
        float factor = detector.getScaleFactor();
        float focusX = detector.getFocusX();
        float focusY = detector.getFocusY();
        // A fresh array on every call, unlike the pinch path, which reuses one buffer.
        float[] focusPoint = {focusX, focusY};
        return touchDelegate.callback.onZoom(focusPoint, factor);
    }

    @Override
    public final void onZoomEnd() {
        touchDelegate.callback.onZoomGestureEnd();
        setPoint(pointBuffer, 0, 0);
    }

    private static void setPoint(float[] pointBuffer, float x, float y) {
        pointBuffer[0] = x;
        pointBuffer[1] = y;
    }
}
