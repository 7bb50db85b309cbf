package com.jalmevia.photography.component;

/**
 * The listener for receiving the scale gestures reported by a
 * {@link MultiTouchGestureDetector}.
 */
public interface MultiTouchListener {
    /**
     * Responds to scaling events for a gesture in progress.
     * Reported by pointer motion.
     * 
     * @param detector The detector reporting the event - use this to
     *            retrieve extended info about event state.
     * @return Whether or not the detector should consider this event
     *          as handled. If an event was not handled, the detector
     *          will continue to accumulate movement until an event is
     *          handled. This can be useful if an application, for example,
     *          only wants to update scaling factors if the change is
     *          greater than 0.01.
     */
    boolean onScale(MultiTouchGestureDetector detector);

    /**
     * Responds to the beginning of a scaling gesture. Reported by
     * new pointers going down.
     * 
     * @param detector The detector reporting the event - use this to
     *            retrieve extended info about event state.
     * @return Whether or not the detector should continue recognizing
     *          this gesture. For example, if a gesture is beginning
     *          with a focal point outside of a region where it makes
     *          sense, onScaleBegin() may return false to ignore the
     *          rest of the gesture.
     */
    boolean onScaleBegin(MultiTouchGestureDetector detector);

    /**
     * Responds to the end of a scale gesture. Reported by existing
     * pointers going up.
     *
     * Once a scale has ended, {@link MultiTouchGestureDetector#getFocusX()}
     * and {@link MultiTouchGestureDetector#getFocusY()} will return focus
     * location they had before the gesture ended, even if the gesture end
     * was triggered by removing the last finger.
     */
    void onScaleEnd();
}
