package com.jalmevia.photography.loader.cache;

import com.jalmevia.photography.data.LocalPhoto;
import com.jalmevia.photography.data.LocalVideo;

/**
 * Cache keys, one kind per decoded size. A key changes with the file, its modification time and
 * its rotation, and is safe as a file name (it names the disk-cache file).
 */
public final class CacheKeys {

	/**
	 * The grid thumbnail (BitmapUtils.loadPhoto); the details pager shows it first too.
	 */
	public static String photoKey(LocalPhoto photo) {
		return key("t", photo.getFilePath(), photo.getDateAdded(), photo.getRotation());
	}

	/**
	 * The screen-sized image of the details page.
	 */
	public static String premiumKey(LocalPhoto photo) {
		return key("s", photo.getFilePath(), photo.getDateAdded(), photo.getRotation());
	}

	/**
	 * The zoomed image of the details page.
	 */
	public static String largeKey(LocalPhoto photo) {
		return key("l", photo.getFilePath(), photo.getDateAdded(), photo.getRotation());
	}

	public static String videoKey(LocalVideo video) {
		return key("v", video.getFilePath(), video.getDateAdded(), 0);
	}

	private static String key(String kind, String path, long date, int rotation) {
		return kind + Integer.toHexString(String.valueOf(path).hashCode()) + "_" + date + "_" + rotation;
	}
}
