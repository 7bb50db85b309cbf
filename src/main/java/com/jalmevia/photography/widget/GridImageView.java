/*
 * Grid thumbnail view that wraps each bitmap in a SquareThumbnailDrawable sized to the view width
 * and draws only while that bitmap is usable.
 */
package com.jalmevia.photography.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalmevia.photographyws.R;

public class GridImageView extends ImageView {
	
	private static Bitmap errorBitmap;
	private static boolean needsReset;
	
	private Bitmap bitmap;
	
	private boolean isSmallIcon;
	
	public GridImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public GridImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	
	private void initialize() {
		// The error image is decoded once and shared by every instance.
		if(errorBitmap == null)
			errorBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_corrupt);
		needsReset = false;
		setScaleType(ScaleType.FIT_XY);
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		if(bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// Only a bitmap of exactly 36 by 36 pixels counts as a small icon.
			isSmallIcon = width == 36 && height == 36;
			// getWidth() is 0 if the view has not been laid out yet.
			super.setImageDrawable(new SquareThumbnailDrawable(bitmap, this.getWidth()));
		} else {
			super.setImageBitmap(null);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(needsReset)
			initialize();
		// A null or recycled bitmap leaves the content blank; exceptions while drawing are
		// dropped.
		if(bitmap != null && !bitmap.isRecycled()) {
			try {
				super.onDraw(canvas);
	        } catch (Exception e) {
	        }
		}
	}
	
}
