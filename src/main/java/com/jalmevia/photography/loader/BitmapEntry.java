/*
 * Holds a decoded bitmap with a source type; it counts as unusable once the bitmap is null or
 * recycled, and the size getters return -1 when there is no bitmap.
 */
package com.jalmevia.photography.loader;

import android.graphics.Bitmap;

public final class BitmapEntry {

	private Bitmap bitmap;
	/**
	 * LoadTask sets this to 1 for disk-cache hits and 0 for bitmaps fetched from the source.
	 */
	private int sourceType;

	public BitmapEntry(Bitmap bitmap, int sourceType) {
		this.bitmap = bitmap;
		this.sourceType = sourceType;
	}

	public final int getSourceType() {
		return this.sourceType;
	}

	public final Bitmap getBitmap() {
		return this.bitmap;
	}

	public final boolean isUnusable() {
		return (this.bitmap == null) || (this.bitmap.isRecycled());
	}
	
	public final void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}
	
	public final int getWidth() {
		return bitmap != null ? bitmap.getWidth() : -1;
	}
	
	public final int getHeight() {
		return bitmap != null ? bitmap.getHeight() : -1;
	}
}
