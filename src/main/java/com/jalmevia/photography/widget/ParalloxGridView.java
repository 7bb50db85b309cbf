/*
 * GridView that takes every touch from its children and offers it first to a GestureDetector
 * driven by a ParallaxScrollListener built with the album panel height. Events the detector does
 * not consume go to the grid's own handling.
 */
package com.jalmevia.photography.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.GridView;

import com.jalmevia.photographyws.R;

public class ParalloxGridView extends GridView {

	private GestureDetector gestureDetector;

	public ParalloxGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupGestures(context);
	}

	public ParalloxGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupGestures(context);
	}
	
	private void setupGestures(Context context) {
		Resources res = context.getResources();
		int panelHeight = res.getDimensionPixelSize(R.dimen.album_item_panel_height);
		gestureDetector = new GestureDetector(context, new ParallaxScrollListener(this, panelHeight));
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning true for every event means child views receive no touch events; the grid
		// handles them all.
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = gestureDetector.onTouchEvent(event);
		if (!handled) {
			handled = super.onTouchEvent(event);
		}
		return handled;
	}
}
