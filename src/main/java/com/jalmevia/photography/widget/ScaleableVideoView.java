/*
 * VideoView whose measured size can be overridden by a zoom factor applied to a base size.
 * setScale captures the current size as the base the first time and requests a new layout.
 * onMeasure then reports base times scale, while a scale of 1 falls back to VideoView's own
 * measuring. resetScale forgets the base, and commitScale derives it back from the current size.
 */
package com.jalmevia.photography.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class ScaleableVideoView extends VideoView {

	private float scale = 1F;
	private int baseWidth;
	private int baseHeight;
	
	public ScaleableVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScaleableVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleableVideoView(Context context) {
		super(context);
	}

	public final void resetScale() {
		scale = 1F;
		baseWidth = 0;
		baseHeight = 0;
		requestLayout();
		invalidate();
	}
	
	public final void commitScale() {
		// Example: base 800 at scale 1.5 measures 1200, and 1200 / 1.5 gives 800 again; scale then
		// returns to 1.
		int w = (int) (getWidth() / scale);
		int h = (int) (getHeight() / scale);
		scale = 1F;
		baseWidth = w;
		baseHeight = h;
		requestLayout();
		invalidate();
	}
	
	public final void setScale(float scale) {
		this.scale = scale;
		
		if (baseWidth <= 0) {
			baseWidth = getWidth();
		}
		
		if (baseHeight <= 0) {
			baseHeight = getHeight();
		}
		
		requestLayout();
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			if (scale == 1F) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			} else {
				setMeasuredDimension((int) (baseWidth * scale), (int) (baseHeight * scale));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
