/*
 * Draws a bitmap through a SquareThumbnailDrawable sized to the view width instead of through
 * ImageView's drawable handling. setImageDrawable unwraps BitmapDrawables into setImageBitmap; any
 * other drawable is kept as a fallback stretched over the view, and the background is drawn when
 * neither exists. onLayout records the view size that setImageBitmap uses for its source rectangle
 * and resizes the thumbnail. getDrawable and getBitmap report only the thumbnail.
 */
package com.jalmevia.photography.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NonLayoutImageView extends ImageView {

	/**
	 * Source rectangle computed by setImageBitmap; empty when there is no usable bitmap.
	 */
	private Rect imageRect = new Rect();
	/**
	 * View size from the latest layout, with origin at 0,0; empty before the first layout.
	 */
	private Rect viewRect = new Rect();
	private SquareThumbnailDrawable scaledDrawable;
	private Drawable fallbackDrawable;
	private boolean drawEnabled = true;
	
	public NonLayoutImageView(Context context) {
		super(context);
	}
	
	public NonLayoutImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NonLayoutImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public final void setDrawEnabled(boolean enabled) {
		drawEnabled = enabled;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The thumbnail outranks the fallback, and the fallback outranks the background;
		// drawEnabled false draws nothing.
		if (drawEnabled) {
			final Drawable drawable = scaledDrawable;
			if (drawable == null) {
				final Drawable fallback = fallbackDrawable;
				if (fallback != null) {
					fallback.setBounds(0, 0, getWidth(), getHeight());
					fallback.draw(canvas);
				} else {
					final Drawable backgroundDrawable = getBackground();
					if (backgroundDrawable != null) {
						backgroundDrawable.draw(canvas);
					}
				}
			} else {
				if (drawable != null) {
					drawable.draw(canvas);
				}
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed,int left,int top,int right,int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewRect.set(0, 0, right - left, bottom - top);
		
		SquareThumbnailDrawable drawable = scaledDrawable;
		if (drawable != null) {
			// The thumbnail follows the view width only.
			drawable.setSize(viewRect.width());
		}
	}
	
	@Override
	public void setImageResource(int resId) {
		Drawable drawable = getResources().getDrawable(resId);
		setImageDrawable(drawable);
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		// BitmapDrawables are unwrapped. Everything else, null included, becomes the fallback and
		// clears the thumbnail; a later bitmap does not clear the fallback but outranks it when
		// drawing.
		if (drawable != null && drawable instanceof BitmapDrawable) {
			setImageBitmap(((BitmapDrawable) drawable).getBitmap());
		} else {
			fallbackDrawable = drawable;
			scaledDrawable = null;
			postInvalidate();
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// A thumbnail is created even for a null or recycled bitmap; only the rectangle depends on
		// the bitmap's state.
		scaledDrawable = new SquareThumbnailDrawable(bitmap, getWidth());
		if (bitmap != null && !bitmap.isRecycled()) {
			final int sourceWidth = bitmap.getWidth();
			final int sourceHeight = bitmap.getHeight();

			final int destinationWidth = viewRect.width();
			final int destinationHeight = viewRect.height();

			// Before the first layout, the whole bitmap is used.
			if (destinationWidth > 0 && destinationHeight > 0) {
				final int destinationMax = destinationWidth > destinationHeight ? destinationWidth : destinationHeight;
				final int sourceMax = sourceWidth > sourceHeight ? sourceWidth : sourceHeight;
				
				// Example: view 300x300 and bitmap 400x200 give a ratio of 300/400 = 0.75 from the
				// longer sides, a scaled size of 300x150, translateX 0, translateY (150 - 300) / 2
				// = -75 and dy = -100, so imageRect is (0, -100, 400, 300), extending past the
				// bitmap vertically.
				final float scaleRatio = (float) destinationMax / sourceMax;
				
				final int scaleSourceWidth = (int) (sourceWidth * scaleRatio);
				final int scaleSourceHeight = (int) (sourceHeight * scaleRatio);
				
				final int translateX = (scaleSourceWidth - destinationWidth) / 2;
				final int translateY = (scaleSourceHeight - destinationHeight) / 2;
				final int dx = (int) (translateX / scaleRatio);
				final int dy = (int) (translateY / scaleRatio);
				
				final int top = dy;
				final int left = dx;
				final int bottom = sourceHeight - dy;
				final int right = sourceWidth - dx;
				
				imageRect.set(left, top, right, bottom);
			} else {
				imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			}
		} else {
			imageRect.setEmpty();
		}
		postInvalidate();
	}
	
	@Override
	public Drawable getDrawable() {
		// Returns null when only a fallback is set.
		return scaledDrawable;
	}
	
	public final Bitmap getBitmap() {
		if (scaledDrawable != null) {
			return scaledDrawable.getBitmap();
		}
		return null;
	}
}
