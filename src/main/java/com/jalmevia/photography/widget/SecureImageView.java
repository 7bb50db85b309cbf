/*
 * ImageView that draws only while the bitmap last passed to setImageBitmap is present and not
 * recycled, so a recycled bitmap is never handed to the canvas.
 */
package com.jalmevia.photography.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SecureImageView extends ImageView {

	private Bitmap bitmap;
	
	public SecureImageView(Context context) {
		super(context);
	}
	
	public SecureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SecureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SecureImageView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap = bm;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Images set through other setters leave the field untouched, so they are drawn only if a
		// usable bitmap was set earlier.
		if (bitmap != null && !bitmap.isRecycled()) {
			super.onDraw(canvas);
		}
	}

}
