package com.jalmevia.photography.loader;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Looks up a key in memory, then on disk, then through the callback. It posts a DisplayTask for
 * any usable result.
 */
public final class LoadTask implements Runnable {

	private boolean forceReload;
	private ImageLoader cache;
	private ImageSource callback;
	private Object source;
	private ImageView view;
	private String key;
	private Object tag;
	private int size;
	
	LoadTask(ImageLoader bitmapCache, String key, Object source, ImageView view, ImageSource callback, boolean forceReload, int size, Object tag) {
		this.key = key;
		this.source = source;
		this.view = view;
		this.callback = callback;
		this.forceReload = forceReload;
		this.cache = bitmapCache;
		this.size = size;
		this.tag = tag;
	}

	@Override
	public final void run() {
		BitmapEntry imageHolder = this.cache.getCache().getFromMemory(this.key);

		if ((imageHolder == null) || (imageHolder.isUnusable())) {
			// Disk is consulted only when memory has no entry or a recycled one.
			Bitmap bitmap = this.cache.getCache().getFromDisk(this.key);

			if ((bitmap != null) && (!bitmap.isRecycled())) {
				imageHolder = new BitmapEntry(bitmap, 1);
			} else {
				bitmap = this.callback.fetchOriginal(this.source);

				if ((bitmap != null) && (!bitmap.isRecycled())) {
					imageHolder = new BitmapEntry(bitmap, 0);
				}
			}
		}

		if ((imageHolder != null) && (!imageHolder.isUnusable())) {
			DisplayTask task = new DisplayTask(this.cache, this.key, imageHolder, this.view, this.callback, this.forceReload, this.size, tag);
			this.cache.post(task);
		}
		
		// nothing loaded, or not taken from the disk cache: queue a follow-up load
		if (imageHolder == null || (imageHolder != null && imageHolder.getSourceType() <= 0)) {
			// A memory hit keeps its stored source type. So an entry that first came from
			// fetchOriginal also queues LoadTask2 on the thumb thread, whose result is posted
			// after the DisplayTask.
			LoadTask2 loadTask2 = new LoadTask2(cache, key, source, view, callback, forceReload, size, tag);
			cache.queueThumb(loadTask2);
		}
	}
}
