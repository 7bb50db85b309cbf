/*
 * Hides or unhides a batch of video albums on a background thread, and the first execute parameter
 * must be a LocalAlbum[]. The hide and unhide factories set the mode. Hiding writes one row per
 * album not yet hidden into the hidden video albums provider and flags the albums hidden once the
 * bulk insert reports rows. Unhiding passes the array to HiddenVideoAlbumDb.removeHiddenAlbums.
 * Afterwards AlbumDataManager is told to hide or show each album, and the callback is notified on
 * the main thread.
 */
package com.jalmevia.photography.data;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jalmevia.photography.provider.HiddenVideoAlbumDb;
import com.jalmevia.photography.provider.HiddenVideoAlbumProvider;

import java.util.ArrayList;

public final class HideVideoAlbumsTask extends AsyncTask {
    private HideVideoAlbumsCallback callback;

    private Context context;

    /**
     * Fixed by the factory method used, this flag picks the doInBackground branch and which
     * callback method runs.
     */
    private boolean hiding;

    public static HideVideoAlbumsTask hide(Context context, HideVideoAlbumsCallback callback) {
        return new HideVideoAlbumsTask(context, callback, true);
    }

    public static HideVideoAlbumsTask unhide(Context context, HideVideoAlbumsCallback callback) {
        return new HideVideoAlbumsTask(context, callback, false);
    }

    private HideVideoAlbumsTask(Context context, HideVideoAlbumsCallback callback, boolean hiding) {
        this.context = context;
        this.callback = callback;
        this.hiding = hiding;
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final Object doInBackground(Object... param) {
        // A first parameter of any other type makes this cast throw, and an empty parameter list
        // throws before anything runs.
        LocalAlbum[] albums = (LocalAlbum[]) param[0];

        if (hiding) {
            HiddenVideoAlbumDb.getInstance();
            Context context = this.context;

            // A missing context or empty array skips the database insert, but the manager loop
            // below still runs for the albums given.
            if (context == null || albums == null || albums.length <= 0) {
                Log.e("HiddenAlbumHelper", "insert hidden album error because albums is null");
            } else {
                String volumeId = "ffffffff";
                if ("ffffffff".equals(volumeId)) {
                    Log.e("HiddenAlbumHelper", "volumeId is unresolved");
                }

                ArrayList contentValues = new ArrayList();
                for (LocalAlbum album : albums) {
                    // Albums already marked hidden are skipped so they get no duplicate row;
                    // isValid returns true, so nothing else is filtered.
                    if (!album.isHidden()) {
                        if (LocalAlbum.isValid()) {
                            String id = album.getBucketId();
                            String name = album.getBucketName();
                            Log.v("HiddenAlbumHelper", "insert album " + name + " to hidden DB");
                            ContentValues albumValues = new ContentValues();
                            albumValues.put("bucket_id", id);
                            albumValues.put("bucket_name", name);
                            albumValues.put("volume_id", volumeId);
                            contentValues.add(albumValues);
                        }
                    }
                }

                ContentValues[] values = new ContentValues[contentValues.size()];
                contentValues.toArray(values);
                int count = 0;
                // A count of zero or less logs an error and leaves all hidden flags untouched.
                if ((count = context.getContentResolver().bulkInsert(HiddenVideoAlbumProvider.videoAlbumsUri, values)) <= 0) {
                    Log.e("HiddenAlbumHelper", "insert multi albums error");
                } else {
                    // A count below the array length is logged only; the loop below still flags
                    // every given album.
                    if (count != values.length) {
                        Log.e("HiddenAlbumHelper",
                                "There must be some thing wrong in insert process");
                    }

                    for (LocalAlbum album : albums) {
                        album.setHidden(true);
                    }
                }
            }

        } else {
            HiddenVideoAlbumDb.getInstance();
            HiddenVideoAlbumDb.removeHiddenAlbums(context, albums);
        }

        if (albums == null) {
            return null;
        }
        // The manager is updated even when the insert failed or was skipped, but a null array
        // stops here.
        for (LocalAlbum album : albums) {
            if (hiding) {
                AlbumDataManager.getInstance().hide(album);
            } else {
                AlbumDataManager.getInstance().show(album);
            }
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (callback != null) {
            if (hiding) {
                callback.onHidden();
            } else {
                callback.onUnhidden();
            }
        }
    }

}
