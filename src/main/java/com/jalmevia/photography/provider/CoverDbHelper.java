/*
 * Opens version 1 of album_cover.db and creates the cover table that AlbumCoverStore reads and
 * writes, where each row holds a bucket id, a cover path and a type.
 */
package com.jalmevia.photography.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class CoverDbHelper extends SQLiteOpenHelper {
	
	final AlbumCoverStore store;

	public CoverDbHelper(AlbumCoverStore coverStore, Context context) {
		super(context, "album_cover.db", null, 1);
		store = coverStore;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS cover(_id INTEGER PRIMARY KEY,bucket_id TEXT NOT NULL,cover_path TEXT NOT NULL,type TEXT NOT NULL)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs only when the version given to super is raised above the one stored in the file.
		db.execSQL("DROP TABLE cover");
	}
}
