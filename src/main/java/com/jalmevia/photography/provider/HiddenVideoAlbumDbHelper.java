/*
 * Creates the SQLite database behind the hidden video albums provider, with one table holding
 * bucket name, bucket id and volume id under an integer row id. Both onCreate and onUpgrade drop
 * and rebuild that table, so any upgrade discards all stored rows.
 */
package com.jalmevia.photography.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class HiddenVideoAlbumDbHelper extends SQLiteOpenHelper {

  /**
   * Passed to SQLiteOpenHelper; raising it makes onUpgrade run, which wipes the table.
   */
  private static final int VERSION = 1;
  final HiddenVideoAlbumProvider provider;

  public HiddenVideoAlbumDbHelper(HiddenVideoAlbumProvider provider,
          Context context, String name) {
    super(context, name, null, VERSION);
    this.provider = provider;
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    recreateTable(db);
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    recreateTable(db);
  }

  private static void recreateTable(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS video_albums");
    db.execSQL("CREATE TABLE video_albums (_id INTEGER PRIMARY KEY,bucket_name TEXT,bucket_id TEXT,volume_id TEXT);");
  }
}
