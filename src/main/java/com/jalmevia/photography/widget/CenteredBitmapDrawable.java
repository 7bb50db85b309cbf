/*
 * Draws a bitmap scaled to cover a fixed-size box and centred in it, cropping the overflow on one
 * axis. When the bitmap is missing or recycled it draws a plain fill instead. Every change of box
 * size or bitmap recomputes the shared scale-and-translate matrix that draw uses, so the matrix
 * follows the current pair.
 */
package com.jalmevia.photography.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class CenteredBitmapDrawable extends Drawable {
	
	Matrix matrix;
	/**
	 * Box the bitmap is fitted into; kept apart from the Drawable's own bounds and reported as the
	 * intrinsic size.
	 */
	Rect bounds;
	private int backgroundColor = Color.TRANSPARENT;	
	private Bitmap bitmap;

	public CenteredBitmapDrawable(Bitmap bitmap, int width, int height) {
		// Runs while the bitmap field is still null, so its matrix update is skipped; the call
		// after the assignment builds the matrix.
		setBounds(width, height);
		this.bitmap = bitmap;
		updateMatrix();
	}
	
	public final void setBounds(int width, int height) {
		if (bounds == null) {
			bounds = new Rect();
		}
		bounds.set(0, 0, width, height);
		updateMatrix();
	}

	@Override
	public final void setAlpha(int alpha) {
		
	}

	@Override
	public final void setColorFilter(ColorFilter colorFilter) {
		
	}
	
	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		updateMatrix();
	}
	
	public final boolean isBitmapValid() {
		return bitmap != null && !bitmap.isRecycled();
	}

	@Override
	public final int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public final int getIntrinsicWidth() {
		return bounds.width();
	}
	
	@Override
	public final int getIntrinsicHeight() {
		return bounds.height();
	}
	
	@Override
	public final int getMinimumWidth() {
		return bitmap != null ? bitmap.getWidth() : 0;
	}
	
	@Override
	public final int getMinimumHeight() {
		return bitmap != null ? bitmap.getHeight() : 0;
	}
	
	private void updateMatrix() {
		final Bitmap bitmap = this.bitmap;
		if (bitmap != null) {
			final int bitmapWidth = bitmap.getWidth();
			final int bitmapHeight = bitmap.getHeight();
			final int boundsWidth = bounds.width();
			final int boundsHeight = bounds.height();
			
			float scale;
			float deltaX = 0.0f;
			float deltaY = 0.0f;
			
			// Cross-multiplied aspect test: a bitmap relatively wider than the box is scaled to
			// the box height and shifted left, e.g. 400x200 into 100x100 gives scale 0.5 and
			// deltaX -50.
			if (bitmapWidth * boundsHeight > boundsWidth * bitmapHeight) {
				scale = (float) boundsHeight / bitmapHeight;
				deltaX = (boundsWidth - bitmapWidth * scale) * 0.5f;
			} else {
				scale = (float) boundsWidth / bitmapWidth;
				deltaY = (boundsHeight - bitmapHeight * scale) * 0.5f;
			}
			
			if (matrix == null) {
				matrix = new Matrix();
			}
			matrix.setScale(scale, scale);
			// Offsets are rounded to whole pixels; -50 becomes (int) -49.5 = -49 because the cast
			// truncates toward zero.
			matrix.postTranslate((int) (deltaX + 0.5f), (int) (deltaY + 0.5f));
		}
	}

	@Override
	public final void draw(Canvas canvas) {
		final Bitmap bitmap = this.bitmap;
		// Fill with the background color when the bitmap is missing or recycled.
		if (!isBitmapValid()) {
			canvas.drawColor(backgroundColor);			
		} else {
			// A null Paint means alpha and colour filter settings are never applied, matching the
			// empty setters above.
			canvas.drawBitmap(bitmap, matrix, null);
		}
	}
	
	public final Bitmap getBitmap() {
		return bitmap;
	}
}
