package com.jalmevia.photography.loader;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Looks up a key in memory, then on disk, then through the source. It posts a DisplayTask for
 * any usable result.
 */
public final class LoadTask implements Runnable {

	private boolean cacheable;
	private ImageLoader loader;
	private ImageSource source;
	private Object item;
	private ImageView view;
	private String key;
	private Object cookie;
	private int position;
	
	LoadTask(ImageLoader loader, String key, Object item, ImageView view, ImageSource source, boolean cacheable, int position, Object cookie) {
		this.key = key;
		this.item = item;
		this.view = view;
		this.source = source;
		this.cacheable = cacheable;
		this.loader = loader;
		this.position = position;
		this.cookie = cookie;
	}

	@Override
	public final void run() {
		BitmapEntry imageHolder = this.loader.getCache().getFromMemory(this.key);

		if ((imageHolder == null) || (imageHolder.isUnusable())) {
			// Disk is consulted only when memory has no entry or a recycled one.
			Bitmap bitmap = this.loader.getCache().getFromDisk(this.key);

			if ((bitmap != null) && (!bitmap.isRecycled())) {
				imageHolder = new BitmapEntry(bitmap, 1);
			} else {
				bitmap = this.source.fetchOriginal(this.item);

				if ((bitmap != null) && (!bitmap.isRecycled())) {
					imageHolder = new BitmapEntry(bitmap, 0);
				}
			}
		}

		if ((imageHolder != null) && (!imageHolder.isUnusable())) {
			DisplayTask task = new DisplayTask(this.loader, this.key, imageHolder, this.view, this.source, this.cacheable, this.position, cookie);
			this.loader.post(task);
		}
		
		// nothing loaded, or not taken from the disk cache: queue a follow-up load
		if (imageHolder == null || (imageHolder != null && imageHolder.getSourceType() <= 0)) {
			// A memory hit keeps its stored source type. So an entry that first came from
			// fetchOriginal also queues LoadTask2 on the thumb thread, whose result is posted
			// after the DisplayTask.
			LoadTask2 thumbLoadTask = new LoadTask2(loader, key, item, view, source, cacheable, position, cookie);
			loader.queueThumb(thumbLoadTask);
		}
	}
}
