package com.jalmevia.photography.loader;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Supplies and shows the bitmap of one item for ImageLoader. fetchCached is the full, sized
 * decode; fetchOriginal is an optional quick preview (null when there is none). Both run on the
 * decode threads, showBitmap on the UI thread.
 */
public interface ImageSource {

	String getKey(Object item);

	Bitmap fetchCached(Object item);

	Bitmap fetchOriginal(Object item);

	void showBitmap(String key, Bitmap bitmap, ImageView view, Object cookie);
}
