/*
 * A no-op base listener for subclasses that override only what they need. As written, it accepts
 * every pinch begin but declines every scale step, so the detector never advances its reference
 * event. Its end callback does nothing.
 */
package com.jalmevia.photography.component;

public class SimpleMultiTouchListener implements MultiTouchListener {

    /* (non-Javadoc)
     * @see com.jalmevia.photography.component.MultiTouchListener#onScale(com.jalmevia.photography.component.MultiTouchGestureDetector)
     */
    @Override
    public boolean onScale(MultiTouchGestureDetector detector) {
        return false;
    }

    /* (non-Javadoc)
     * @see com.jalmevia.photography.component.MultiTouchListener#onScaleBegin(com.jalmevia.photography.component.MultiTouchGestureDetector)
     */
    @Override
    public boolean onScaleBegin(MultiTouchGestureDetector detector) {
        return true;
    }

    /* (non-Javadoc)
     * @see com.jalmevia.photography.component.MultiTouchListener#onScaleEnd()
     */
    @Override
    public void onScaleEnd() {

    }

}
