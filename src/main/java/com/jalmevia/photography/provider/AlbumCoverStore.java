/*
 * Stores one cover path per album bucket in a local SQLite table, and keeps two kinds apart by a
 * type column: "0" is written by saveAlbumCover and "1" by saveVideoAlbumCover. The singleton owns
 * a CoverDbHelper built on the application context. A save counts the rows that already exist for
 * the bucket and type, then updates them or inserts a new row. Each getter reads all rows of one
 * type back into a map from bucket id to path.
 */
package com.jalmevia.photography.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public final class AlbumCoverStore {
	
	private static AlbumCoverStore instance;
	private CoverDbHelper dbHelper;
	
	/**
	 * Lazily creates the single instance on the first call; later calls ignore their context
	 * argument.
	 */
	public static AlbumCoverStore getInstance(Context context) {
		if (instance == null) {
			instance = new AlbumCoverStore(context);
		}
		return instance;
	}
	
	private AlbumCoverStore(Context context) {
		// Passing the application context keeps the long-lived singleton from holding on to a
		// shorter-lived context.
		dbHelper = new CoverDbHelper(this, context.getApplicationContext());
	}
	
	public final long saveAlbumCover(String bucketId, String coverPath) {
		return upsertCover(bucketId, coverPath, "0");
	}

	public final long saveVideoAlbumCover(String bucketId, String coverPath) {
		return upsertCover(bucketId, coverPath, "1");
	}

	/**
	 * Returns a different kind of number depending on the path taken. When a row for the bucket
	 * and type exists, it returns the count of rows updated (for example 1). Otherwise it returns
	 * the new row id from insert, or -1 if the insert fails.
	 */
	private long upsertCover(String bucketId, String coverPath, String type) {
		boolean exists = false;
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
				"SELECT COUNT(*) FROM cover WHERE bucket_id=? AND type=?", new String[]{bucketId, type});
		try {
			if (cursor != null && cursor.moveToFirst()) {
				exists = cursor.getInt(0) > 0;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		ContentValues values = new ContentValues();
		values.put("bucket_id", bucketId);
		values.put("cover_path", coverPath);
		values.put("type", type);

		return exists
				? dbHelper.getWritableDatabase().update("cover", values, "bucket_id=? AND type=?", new String[]{bucketId, type})
				: dbHelper.getWritableDatabase().insert("cover", null, values);
	}

	/**
	 * Reads only type '0' rows. If several rows share a bucket id, the one read last wins in the
	 * map. Returns an empty map, not null, when there are no rows.
	 */
	public final Map getAlbumCovers() {
		Cursor cursor = dbHelper.getWritableDatabase().query(
				"cover", new String[]{"bucket_id", "cover_path"}, "type='0'", null, null, null, null);

		Map map = new HashMap();
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					map.put(cursor.getString(cursor.getColumnIndex("bucket_id")),
							cursor.getString(cursor.getColumnIndex("cover_path")));
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return map;
	}

	/**
	 * Mirrors getAlbumCovers for the type '1' rows written by saveVideoAlbumCover.
	 */
	public final Map getVideoAlbumCovers() {
		Cursor cursor = dbHelper.getWritableDatabase().query(
				"cover", new String[]{"bucket_id", "cover_path"}, "type='1'", null, null, null, null);

		Map map = new HashMap();
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					map.put(cursor.getString(cursor.getColumnIndex("bucket_id")),
							cursor.getString(cursor.getColumnIndex("cover_path")));
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return map;
	}
}
