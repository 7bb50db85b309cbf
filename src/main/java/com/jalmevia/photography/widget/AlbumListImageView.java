/*
 * Image view that draws its bitmap through a CenteredBitmapDrawable overlay sized to the view, not
 * through ImageView's own drawable. The view size is taken from layout, and the overlay is created
 * for the first bitmap and then reused.
 */
package com.jalmevia.photography.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AlbumListImageView extends ImageView {
	
	private CenteredBitmapDrawable overlay;
	private int viewWidth;
	private int viewHeight;
	
	public AlbumListImageView(Context context) {
		super(context);
		// -1 marks the size as unknown until layout or the first setImageBitmap.
		viewWidth = -1;
		viewHeight = -1;
	}

	public AlbumListImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewWidth = -1;
		viewHeight = -1;
	}

	public AlbumListImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		viewWidth = -1;
		viewHeight = -1;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewWidth = right - left;
		viewHeight = bottom - top;
		// An existing overlay is resized on every layout pass so it keeps matching the view.
		if(overlay != null)
			overlay.setBounds(viewWidth, viewHeight);
	}
	
	@Override
	public void setImageBitmap(Bitmap b) {
		// Before the first layout, the size falls back to getWidth and getHeight, which may still
		// be 0.
		if (viewWidth <= 0)
			viewWidth = getWidth();
		if (viewHeight <= 0)
			viewHeight = getHeight();
		if (overlay == null) {
			overlay = new CenteredBitmapDrawable(b, viewWidth, viewHeight);
		} else {
			overlay.setBitmap(b);
			overlay.setBounds(viewWidth, viewHeight);
		}
		// A non-null bitmap is held only by the overlay and is never passed to the superclass,
		// so the view asks for its own redraw.
		if(b == null)
			super.setImageBitmap(null);
		invalidate();
	}
	
	public final Bitmap getBitmap() {
		if(overlay != null)
			return overlay.getBitmap();
		return null;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing, not even ImageView's own drawable, is drawn unless the overlay holds a valid
		// bitmap; exceptions while drawing are dropped.
		if(overlay != null && overlay.isBitmapValid()) {
			try {
				super.onDraw(canvas);
				overlay.draw(canvas);
	        } catch (Exception e) {
	        }
		}
	}
	
}
