/*
 * Builds the SQLite file behind HiddenAlbumProvider: an albums table of bucket names, bucket ids
 * and volume ids, and a password table. The caller supplies the file name. onCreate and onUpgrade
 * run the same drop-then-create steps.
 */
package com.jalmevia.photography.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class HiddenAlbumDbHelper extends SQLiteOpenHelper {
	
	/**
	 * The provider's UriMatcher uses these constants as well, so the names serve both as table
	 * names and as URI path segments.
	 */
	static final String ALBUMS_TABLE = "albums";
	static final String PASSWORD_TABLE = "password";
	
	final HiddenAlbumProvider provider;

	public HiddenAlbumDbHelper(HiddenAlbumProvider provider, Context context, String name) {
		super(context, name, null, 1);
		this.provider = provider;
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		createTables(database);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Because createTables drops both tables first, raising the version given to super erases
		// the stored albums and password.
		createTables(database);
	}
	
	private static void createTables(SQLiteDatabase database) {
		database.execSQL("DROP TABLE IF EXISTS " + ALBUMS_TABLE);
		database.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY,bucket_name TEXT,bucket_id TEXT,volume_id TEXT);");
		database.execSQL("DROP TABLE IF EXISTS " + PASSWORD_TABLE);
		database.execSQL("CREATE TABLE password (_id INTEGER PRIMARY KEY,password TEXT NOT NULL);");
	}
}
