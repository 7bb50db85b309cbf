/*
 * Receives the begin, steps and end of a single-tap zoom; onZoom's result decides whether the
 * detector moves its reference event.
 */
package com.jalmevia.photography.component;

public interface SingleTapZoomListener {
    boolean onZoom(SingleTapZoomDetector detector);

    void onZoomBegin(SingleTapZoomDetector detector);

    void onZoomEnd();
}
