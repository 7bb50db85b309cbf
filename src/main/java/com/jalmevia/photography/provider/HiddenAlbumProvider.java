/*
 * Serves the hidden-album database through content URIs under one authority, with a list form and
 * a by-id form for the albums table and for the password table. A static UriMatcher maps each URI
 * to a code from 1 to 4. From that code, insert, query, update and delete pick a table and, for
 * by-id forms, add an _id condition. Inserts that get a row id, and all updates and deletes,
 * notify observers of the URI they touched. bulkInsert and applyBatch wrap their work in one
 * transaction and then notify the base URI.
 */
package com.jalmevia.photography.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

public class HiddenAlbumProvider extends ContentProvider {

	private static final String TAG = "HiddenAlbumProvider";
	
	public static final Uri baseUri = Uri.parse("content://com.jalmevia.socialnetwork.hidden");
	public static final Uri albumsUri = Uri.parse("content://com.jalmevia.socialnetwork.hidden/albums");
	public static final Uri passwordUri = Uri.parse("content://com.jalmevia.socialnetwork.hidden/password");
	
	private static final UriMatcher uriMatcher;
	static {
        // Code 1 is the albums list, 2 one album by id, 3 the password list and 4 one password row
        // by id. The # wildcard matches digits only, so the id segment that is later joined into
        // SQL is numeric.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        
        uriMatcher.addURI("com.jalmevia.socialnetwork.hidden", HiddenAlbumDbHelper.ALBUMS_TABLE, 1);
        uriMatcher.addURI("com.jalmevia.socialnetwork.hidden", HiddenAlbumDbHelper.ALBUMS_TABLE + "/#", 2);
        uriMatcher.addURI("com.jalmevia.socialnetwork.hidden", HiddenAlbumDbHelper.PASSWORD_TABLE, 3);
        uriMatcher.addURI("com.jalmevia.socialnetwork.hidden", HiddenAlbumDbHelper.PASSWORD_TABLE + "/#", 4);
    }

	private HiddenAlbumDbHelper dbHelper;
	@Override
	public boolean onCreate() {
		Thread thread = Thread.currentThread();
		thread.setContextClassLoader(getClass().getClassLoader());
		// The helper does not open the file here; that happens on the first getReadableDatabase or
		// getWritableDatabase call.
		dbHelper = new HiddenAlbumDbHelper(this, getContext(), "hideenitem.db");
		
		return true;
	}

	@Override
	public String getType(Uri uri) {
		String contentType;
		switch (uriMatcher.match(uri)) {
		case 1:
			contentType = "vnd.android.cursor.dir/vnd.jalmevia.albums";
			break;
		case 2:
			contentType = "vnd.android.cursor.item/vnd.jalmevia.albums";
			break;
		case 3:
			contentType = "vnd.android.cursor.dir/vnd.jalmevia.password";
			break;
		case 4:
			contentType = "vnd.android.cursor.item/vnd.jalmevia.password";
			break;
		default:
			throw new IllegalStateException("Unknown URL " + uri);
		}
		return contentType;
	}
	
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int uriType = uriMatcher.match(uri);
		switch (uriType) {
		case 1:
		case 2:
			break;
		default:
			throw new UnsupportedOperationException("Only hidden album can use bulk insert");
		}
		int count = -1;
		
		SQLiteDatabase db;
		SQLiteOpenHelper currentDb = dbHelper;
		// Returns -1 when no database is available, before any insert runs.
		if (currentDb == null || (db = currentDb.getWritableDatabase()) == null) {
			return count;
		}
		
		// Each insert call gets the same cached writable database from the helper on this thread.
		// All rows therefore join this one transaction and are committed or rolled back together.
		db.beginTransaction();
		try {
			// The result is the number of values passed in, not the number of rows inserted; for 5
			// values it returns 5 even if some inserts gave -1.
			count = values.length;
			for (int i=0; i<count; i++){
				insert(uri, values[i]);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		
		Context context = getContext();
		// Sends one change notice for the whole authority after the loop, on top of the per-row
		// notices from insert.
		context.getContentResolver().notifyChange(Uri.parse("content://com.jalmevia.socialnetwork.hidden"), null);
		
		return count;
	}
	
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		SQLiteOpenHelper currentDb = dbHelper;
		if (currentDb == null) {
			return null;
		}
		SQLiteDatabase database = currentDb.getWritableDatabase();
		database.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            database.setTransactionSuccessful();
            
			Context context = getContext();
			context.getContentResolver().notifyChange(Uri.parse("content://com.jalmevia.socialnetwork.hidden"), null);

            return results;
        } finally {
            database.endTransaction();
        }
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int uriType;
		long rowId;
		Uri newUri;
		uriType = uriMatcher.match(uri);

		newUri = null;
		SQLiteOpenHelper currentDb = dbHelper;
		if (currentDb == null) {
			return newUri;
		}
		SQLiteDatabase database = currentDb.getWritableDatabase();
		if (database == null) {
			return newUri;
		}
		switch (uriType) {
		case 1:
			// bucket_name is the null-column argument, which lets an empty ContentValues still
			// insert a row, with that column set to null.
			rowId = database.insert(HiddenAlbumDbHelper.ALBUMS_TABLE, "bucket_name", values);
			break;
		case 3:
			// The password is kept in row 1; update it and insert only when it is not there yet.
			Log.v(TAG, "change to update");
			String[] args = {"1"};
			// update returns a row count, not an id. When row 1 exists this gives 1, so the
			// returned URI ends in /password/1, which is that row. A result of 0 falls through to
			// a real insert.
			rowId = update(uri, values, "_id=?", args);
			if (rowId <= 0) {
				rowId = database.insert(HiddenAlbumDbHelper.PASSWORD_TABLE, null, values);
			}
			break;
		default:
			throw new UnsupportedOperationException("Invalid URI " + uri);
		}
		
		// insert returns -1 on failure; in that case no URI is built and no notice is sent.
		if (rowId != -1L) {
			newUri = ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(newUri, null);
		}
		return newUri;
	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		int uriType = uriMatcher.match(uri);
		String tableName = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db == null) {
			return 0;
		}
		String sql = where;
		switch (uriType) {
		case 1:
			tableName = HiddenAlbumDbHelper.ALBUMS_TABLE;
			break;
		case 2:
			tableName = HiddenAlbumDbHelper.ALBUMS_TABLE;
			String id = uri.getPathSegments().get(1);
			sql = where;
			if (sql != null && !sql.equals("")) {
				sql = "_id=" + id + " AND (" + sql + ")";
				break;
			}
			sql = "_id=" + id;
			break;
		case 3:
			tableName = HiddenAlbumDbHelper.PASSWORD_TABLE;
			break;
		case 4:
			tableName = HiddenAlbumDbHelper.PASSWORD_TABLE;
			id = uri.getPathSegments().get(1);
			sql = where;
			if (sql != null && !sql.equals("")) {
				sql = "_id=" + id + " AND (" + sql + ")";
				break;
			}
			sql = "_id=" + id;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// A null or empty where on a list URI deletes every row of the table. Observers are
		// notified even when nothing was deleted.
		int rowCount = db.delete(tableName, sql, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return rowCount;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase database;
		int uriType = uriMatcher.match(uri);
		SQLiteQueryBuilder builder = null;
		SQLiteOpenHelper currentDb = dbHelper;
		if (currentDb == null || (database = currentDb.getReadableDatabase()) == null) {
			return null;
		}
		
		builder = new SQLiteQueryBuilder();
		switch (uriType) {
		case 1:
			builder.setTables(HiddenAlbumDbHelper.ALBUMS_TABLE);
			break;
		case 2:
			builder.setTables(HiddenAlbumDbHelper.ALBUMS_TABLE);
			// appendWhere is ANDed with any selection from the caller, so both conditions must
			// hold.
			builder.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;
		case 3:
			builder.setTables(HiddenAlbumDbHelper.PASSWORD_TABLE);
			break;
		case 4:
			builder.setTables(HiddenAlbumDbHelper.PASSWORD_TABLE);
			builder.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalStateException("Unknown URL: " + uri.toString());
		}
		
		Cursor cursor = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
		if (cursor != null) {
			Context context = getContext();
			cursor.setNotificationUri(context.getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int uriType = uriMatcher.match(uri);
		String tableName = null;
		String sql = selection;
		String id = null;
		SQLiteOpenHelper currentDb = dbHelper;
		if (currentDb == null) {
			return -1;
		}
		SQLiteDatabase db = currentDb.getWritableDatabase();
		if (db == null) {
			return 0;
		}
		switch (uriType) {
		case 1:
			tableName = HiddenAlbumDbHelper.ALBUMS_TABLE;
			break;
		case 2:
			tableName = HiddenAlbumDbHelper.ALBUMS_TABLE;
			id = uri.getPathSegments().get(1);
			sql = selection;
			if (sql != null && !sql.equals("")) {
				sql = "_id=" + id + " AND (" + sql + ")";
				break;
			} else {
				sql = "_id=" + id;
				break;
			}
		case 3:
			tableName = HiddenAlbumDbHelper.PASSWORD_TABLE;
			break;
		case 4:
			tableName = HiddenAlbumDbHelper.PASSWORD_TABLE;
			id = uri.getPathSegments().get(1);
			sql = selection;
			if (sql != null && !sql.equals("")) {
				sql = "_id=" + id + " AND (" + sql + ")";
				break;
			} else {
				sql = "_id=" + id;
				break;
			}
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// As in delete, observers of the URI are notified once db.update returns, even if no row
		// changed.
		int rowCount = db.update(tableName, values, sql, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return rowCount;
	}

}
