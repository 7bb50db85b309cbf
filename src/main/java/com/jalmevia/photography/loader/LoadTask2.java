package com.jalmevia.photography.loader;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Runs on the thumb thread: the full decode through ImageSource.fetchCached. A usable result is
 * posted for display and, when cacheable, written to the disk cache.
 */
final class LoadTask2 implements Runnable {

	private ImageLoader loader;
	private String key;
	private Object item;
	private ImageView view;
	private ImageSource source;
	private boolean cacheable;
	private int position;
	private Object cookie;

	LoadTask2(ImageLoader loader, String key, Object item, ImageView view, ImageSource source, boolean cacheable, int position, Object cookie) {
		this.loader = loader;
		this.key = key;
		this.item = item;
		this.view = view;
		this.source = source;
		this.cacheable = cacheable;
		this.position = position;
		this.cookie = cookie;
	}

	@Override
	public final void run() {
		// The view has been bound to another item meanwhile: its request comes later.
		if (!key.equals(view.getTag())) {
			return;
		}
		try {
			Bitmap bitmap = source.fetchCached(item);
			if (bitmap != null && !bitmap.isRecycled()) {
				BitmapEntry entry = new BitmapEntry(bitmap, 1);
				loader.post(new DisplayTask(loader, key, entry, view, source, cacheable, position, cookie));
				if (cacheable) {
					loader.loadImage(key, entry);
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}
