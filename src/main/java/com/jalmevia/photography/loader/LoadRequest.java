package com.jalmevia.photography.loader;

/**
 * Writes one loaded bitmap to the disk cache.
 */
final class LoadRequest implements Runnable {

	private BitmapCache cache;
	private String key;
	private BitmapEntry entry;

	LoadRequest(BitmapCache cache, String key, BitmapEntry entry) {
		this.cache = cache;
		this.key = key;
		this.entry = entry;
	}

	@Override
	public final void run() {
		// The bitmap may be recycled while it is written; such an entry is simply not stored.
		try {
			if (!entry.isUnusable()) {
				cache.putOnDisk(key, entry.getBitmap());
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
