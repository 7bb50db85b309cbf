/*
 * A FrameLayout whose interception of child touches can be forced by a pluggable condition checked
 * on each event; with no condition set, it behaves like a plain FrameLayout.
 */
package com.jalmevia.photography.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class InterceptTouchFrameLayout extends FrameLayout {
    
    private InterceptCondition interceptor;
    
    public InterceptTouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public InterceptTouchFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setInterceptCondition(InterceptCondition interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends the rest of the gesture to this layout's own onTouchEvent, and the
        // child receives a cancel.
        if (interceptor != null && interceptor.isIntercepting()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
