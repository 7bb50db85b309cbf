/*
 * Turns vertical scroll gestures on ParalloxGridView into changes of its top padding. Scrolling up
 * shrinks the padding to a floor of 1; scrolling down grows it back, up to the maximum given at
 * construction, but only while the grid shows its first item flush at the top. Returning true
 * marks a scroll as consumed by a padding change, and false leaves it unhandled.
 */
package com.jalmevia.photography.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ParallaxScrollListener extends GestureDetector.SimpleOnGestureListener {

    private int mMaxPaddingTop;
    final ParalloxGridView gridView;

    public ParallaxScrollListener(ParalloxGridView gridView, int maxPaddingTop) {
        this.gridView = gridView;
        this.mMaxPaddingTop = maxPaddingTop;
    }

    @Override
    public final boolean onFling(MotionEvent e1,
                                 MotionEvent e2, float velocityX, float velocityY) {

        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public final boolean onScroll(MotionEvent e1,
                                  MotionEvent e2, float distanceX, float distanceY) {

        boolean ret = true;
        // Positive distanceY means the finger moved up: padding 50 with distance 20 gives 30,
        // while distance 60 gives -10, clamped to 1. Once the padding is 1, these scrolls return
        // false.
        if ((distanceY > 0.0F) && (this.gridView.getPaddingTop() > 1)) {
            int t = (int) (this.gridView.getPaddingTop() - distanceY);
            if (t <= 1) {
                t = 1;
            }
            this.gridView.setPadding(this.gridView.getPaddingLeft(), t,
                    this.gridView.getPaddingRight(), this.gridView.getPaddingBottom());


        } else if (distanceY < 0.0F) {

            // At the top means adapter position 0 is first and its view's top is 0, so the grid
            // itself cannot scroll any further down.
            boolean isTop = false;
            if (this.gridView.getFirstVisiblePosition() == 0) {
                View firstChild = this.gridView.getChildAt(0);
                if (firstChild != null) {
                    if (firstChild.getTop() == 0) {
                        isTop = true;
                    }
                }
            }
            if (isTop && (this.gridView.getPaddingTop() <= this.mMaxPaddingTop)) {
                // Padding 30 with a maximum of 100 and distance -20 gives 50; any overshoot is
                // clamped to the maximum.
                int t = (int) (this.gridView.getPaddingTop() - distanceY);
                if (t > this.mMaxPaddingTop) {
                    t = mMaxPaddingTop;
                }
                this.gridView.setPadding(this.gridView.getPaddingLeft(), t,
                        this.gridView.getPaddingRight(), this.gridView.getPaddingBottom());
            } else {
                ret = false;
            }

        } else {
            ret = false;
        }

        return ret;
    }
}
