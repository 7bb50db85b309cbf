package com.jalmevia.photography.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that pages only while its callback is available (the photo is not zoomed in).
 */
public class ViewPagerEx extends ViewPager {

    private Availability pagingCallback;

    public ViewPagerEx(Context context) {
        super(context);
    }

    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingCallback(Availability callback) {
        pagingCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (pagingCallback != null && !pagingCallback.isAvailable()) return false;
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // ViewPager loses track of a pointer during multi-touch zoom
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pagingCallback != null && !pagingCallback.isAvailable()) return false;
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
