/*
 * Tracks which albums are hidden by reading and deleting rows in the hidden video albums table
 * through the provider's video albums URI, matching rows by volume id and bucket id.
 * removeHiddenAlbums deletes the row for each album flagged hidden and clears that flag on the
 * in-memory album. getHiddenAlbumIds returns the bucket ids stored under the current volume id.
 * Both methods are static and reach the data only through the given Context's content resolver.
 */
package com.jalmevia.photography.provider;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.jalmevia.photography.data.LocalAlbum;

public final class HiddenVideoAlbumDb {

  private static HiddenVideoAlbumDb instance;

  /**
   * Creates the instance on first call; the class has no instance fields, so the static methods
   * work without it.
   */
  public static HiddenVideoAlbumDb getInstance() {
    if (instance == null) {
      instance = new HiddenVideoAlbumDb();
    }
    return instance;
  }

  /**
   * A null context or a null or empty array stops the whole call with an error log. Inside the
   * loop a null entry or a null bucket id skips only that album, so the remaining albums are still
   * processed.
   */
  public static void removeHiddenAlbums(Context context, LocalAlbum[] albumList) {
    if (context == null || albumList == null || albumList.length <= 0) {
      Log.e("HiddenAlbumHelper", "can't remove hidden album because of ablum is NULL");
      return;
    }

    // The volume id is fixed, so it always counts as unresolved.
    String volumeId = "ffffffff";
    if ("ffffffff".equals(volumeId)) {
      Log.e("HiddenAlbumHelper", "volumeId is unresolved");
    }

    for (LocalAlbum album : albumList) {
      if (context == null || album == null) {
        Log.e("HiddenAlbumHelper", "can't remove hidden album because of ablum is NULL");
        continue;
      }

      LocalAlbum.isValid();
      if ("ffffffff".equals(volumeId)) {
        Log.e("HiddenAlbumHelper", "volumeId is unresolved");
      }

      String bucketId = album.getBucketId();
      String bucketName = album.getBucketName();
      if (bucketId == null) {
        continue;
      }

      // Only albums flagged hidden reach the provider. The flag is cleared even when the delete
      // matches no rows, and that case is only logged as a warning.
      if (album.isHidden()) {
        int count = context.getContentResolver().delete(
                HiddenVideoAlbumProvider.videoAlbumsUri,
                "volume_id=? AND bucket_id=?",
                new String[] { volumeId, bucketId });
        album.setHidden(false);
        if (count <= 0) {
          Log.w("HiddenAlbumHelper", "remove album " + bucketName + " occur error");
        }
      }
    }
  }

  /**
   * Returns null when the cursor is null, has no rows or cannot move to its first row. Otherwise
   * it returns an array sized to the row count, filled with bucket ids in cursor order; bucket
   * names are only logged.
   */
  public static String[] getHiddenAlbumIds(Context context) {
    Cursor cursor = null;
    String[] hiddenAlbums = null;
    try {
      String volumeId = "ffffffff";
      if ("ffffffff".equals(volumeId)) {
        Log.e("HiddenAlbumHelper", "volumeId is unresolved");
      }

      cursor = context.getContentResolver().query(
              HiddenVideoAlbumProvider.videoAlbumsUri,
              new String[] { "bucket_id", "bucket_name" },
              "volume_id=?",
              new String[] { volumeId }, null);
      if (cursor != null) {
        if (cursor.getCount() > 0) {
          hiddenAlbums = new String[cursor.getCount()];
          Log.v("HiddenAlbumHelper", "hide albums count " + cursor.getCount());
          if (cursor.moveToFirst()) {
            int i = 0;
            // i advances only after moveToNext succeeds, so three rows fill slots 0, 1 and 2 and
            // the loop stops without writing past the array.
            for (;;) {
              String bucketId = cursor.getString(cursor.getColumnIndex("bucket_id"));
              String bucketName = cursor.getString(cursor.getColumnIndex("bucket_name"));
              int j = i + 1;
              hiddenAlbums[i] = bucketId;
              Log.v("HiddenAlbumHelper", "hide album name " + bucketName);
              if (!cursor.moveToNext()) {
                break;
              }
              i = j;
            }
          } else {
            hiddenAlbums = null;
          }
        }
      }

    } finally {
      // Runs even if the query or a column read throws, so the cursor is closed on every path.
      if (cursor != null) {
        cursor.close();
      }
    }
    return hiddenAlbums;
  }
}
