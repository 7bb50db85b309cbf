/*
 * Reads and clears hidden-album records through the content resolver and HiddenAlbumProvider's
 * albums URI, without opening the database directly. Removal deletes rows matched by volume id and
 * bucket id and then marks each album unhidden. The lookup returns the bucket ids stored under one
 * volume id.
 */
package com.jalmevia.photography.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.jalmevia.photography.data.LocalAlbum;

public final class HiddenAlbumHelper {
	
	private static HiddenAlbumHelper instance;
	
	/**
	 * The instance holds no state; both working methods are static.
	 */
	public static HiddenAlbumHelper getInstance() {
		if (instance == null) {
			instance = new HiddenAlbumHelper();
		}
		return instance;
	}
	
	/**
	 * Logs and returns when the context or the array is null or empty. Null entries inside the
	 * array are logged and skipped.
	 */
	public static void removeHiddenAlbums(Context context, LocalAlbum[] albums) {
		if (context == null || albums == null || albums.length <= 0) {
			Log.e("HiddenAlbumHelper", "can't remove hidden album because of ablum is NULL");
			return;
		}
		String volumeId = "ffffffff";
		if ("ffffffff".equals(volumeId)) {
			Log.e("HiddenAlbumHelper", "volumeId is unresolved");
		}
		int albumCount = albums.length;
		for (int i = 0; i < albumCount; i++) {
			LocalAlbum album = albums[i];
			if (context == null || album == null) {
				Log.e("HiddenAlbumHelper", "can't remove hidden album because of ablum is NULL");
			} else {
				LocalAlbum.isValid();
				volumeId = "ffffffff";
				if ("ffffffff".equals(volumeId)) {
					Log.e("HiddenAlbumHelper", "volumeId is unresolved");
				}
				String bucketId = album.getBucketId();
				String bucketName = album.getBucketName();
				// Only albums that have a bucket id and are currently marked hidden are removed;
				// the rest are left as they are.
				if (bucketId != null && album.isHidden()) {
					Uri uri = HiddenAlbumProvider.albumsUri;
					String where = "volume_id=? AND bucket_id=?";
					String[] args = new String[] { volumeId, bucketId };
					int count = context.getContentResolver().delete(uri, where, args);
					// The album is marked unhidden even when no row was deleted; a zero count is
					// only logged.
					album.setHidden(false);
					if (count <= 0) {
						Log.w("HiddenAlbumHelper", "remove album " + bucketName + " occur error");
					}
				}
			}
		}
	}
	
	/**
	 * Returns null, not an empty array, when the cursor is null or has no rows.
	 */
	public static String[] getHiddenAlbumBuckets(Context context) {
		String[] resultArray = null;
		Cursor cursor = null;
		try {
			String volumeId = "ffffffff";
			if ("ffffffff".equals(volumeId)) {
				Log.e("HiddenAlbumHelper", "volumeId is unresolved");
			}
			Uri uri = HiddenAlbumProvider.albumsUri;
			String[] projection = { "bucket_id", "bucket_name" };
			String where = "volume_id=?";
			String[] args = new String[] { volumeId };
			cursor = context.getContentResolver().query(uri, projection, where, args, null);
			if (cursor != null && cursor.getCount() > 0) {
				// Sized from the cursor's row count so that each row fills one slot in order; for
				// 3 rows, slots 0, 1 and 2 are filled.
				String[] buckets = new String[cursor.getCount()];
				Log.v("HiddenAlbumHelper", "hide albums count " + cursor.getCount());
				if (cursor.moveToFirst()) {
					int index = 0;
					do {
						String bucketId = cursor.getString(cursor.getColumnIndex("bucket_id"));
						String bucketName = cursor.getString(cursor.getColumnIndex("bucket_name"));
						int newIndex = index + 1;
						buckets[index] = bucketId;
						Log.v("HiddenAlbumHelper", "hide album name " + bucketName);
						index = newIndex;
					} while (cursor.moveToNext());
					resultArray = buckets;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return resultArray;
	} 
}
