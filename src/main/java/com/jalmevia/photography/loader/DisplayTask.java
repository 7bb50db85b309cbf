/*
 * Carries one finished decode from the decode thread to the UI thread. LoadTask2 builds it with
 * the request's key, view, source, cacheable flag and cookie, then posts it through
 * ImageLoader.post.
 */
package com.jalmevia.photography.loader;

import android.widget.ImageView;

/**
 * Runs on the UI thread and hands a loaded entry to ImageLoader.deliverImage.
 */
final class DisplayTask implements Runnable {

	private ImageLoader loader;
	private String key;
	private BitmapEntry entry;
	private ImageView view;
	private ImageSource source;
	private boolean cacheable;
	private int position;
	private Object cookie;

	DisplayTask(ImageLoader loader, String key, BitmapEntry entry, ImageView view, ImageSource source, boolean cacheable, int position, Object cookie) {
		this.loader = loader;
		this.key = key;
		this.entry = entry;
		this.view = view;
		this.source = source;
		this.cacheable = cacheable;
		this.position = position;
		this.cookie = cookie;
	}

	@Override
	public final void run() {
		// An entry that reports itself unusable by the time this runs is dropped silently, so
		// nothing is shown for this request.
		if (!entry.isUnusable()) {
			loader.deliverImage(key, entry, view, source, cacheable, cookie);
		}
	}
}
