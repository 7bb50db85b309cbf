/*
 * LinearLayout whose content scrolls under a Scroller: each computeScroll pass applies the
 * scroller's current position and requests another draw until the scroll finishes.
 */
package com.jalmevia.photography.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ScrollHandler extends LinearLayout {
	
	private Scroller scroller;
	private boolean animating;
	private static int scrollDuration = 300;
	private ViewEventListener scrollListener;

	public ScrollHandler(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}
	
	@Override
	public void computeScroll() {
		if (scroller == null) return;
		if (scroller.computeScrollOffset()) {
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			scrollTo(x, y);
			// Keeps frames coming; the first pass where computeScrollOffset returns false ends the
			// loop.
			postInvalidate();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Once the scroller has finished, this clears the animating flag and aborts, but only
		// while a scroll listener is set.
		if (scroller != null && scroller.computeScrollOffset() == false) {
			if (scrollListener != null) {
				if (animating) {
					animating = false;
					scroller.abortAnimation();
				}
			}
		}
	}

}
