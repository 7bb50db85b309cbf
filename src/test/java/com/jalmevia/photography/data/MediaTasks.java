/*
 * Shared helpers for the data tests. run drives an AsyncTask to completion under Robolectric.
 * addVideo writes a small file and inserts a matching video row into the media provider. find and
 * titles turn loader results into an album or a comma-joined name string that a test can compare
 * with one assertEquals.
 */
package com.jalmevia.photography.data;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;


import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** What the data tests share: tasks run to the end, video rows. */
final class MediaTasks {

    private MediaTasks() {
    }

    /** Runs the task as the app does, waits for doInBackground, then lets onPostExecute run. */
    static void run(AsyncTask task, Object... params) throws Exception {
        task.execute(params);
        // get blocks until doInBackground has returned. Idling the main looper afterwards runs the
        // posted onPostExecute, so its effects are visible when run returns.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A video file and its row as the media scanner makes it (dates in ms, duration in ms). */
    static File addVideo(Context context, File file, long taken, long duration) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // 1000 zero bytes give the file a nonzero length, which the SIZE column below copies.
        out.write(new byte[1000]);
        out.close();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, file.getPath());
        row.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        row.put(MediaStore.Video.Media.SIZE, file.length());
        row.put(MediaStore.Video.Media.DATE_TAKEN, taken);
        // DATE_MODIFIED is stored in seconds while DATE_TAKEN stays in milliseconds; for example,
        // taken 1600000000000 gives 1600000000.
        row.put(MediaStore.Video.Media.DATE_MODIFIED, taken / 1000);
        row.put(MediaStore.Video.Media.DURATION, duration);
        row.put(MediaStore.Video.Media.RESOLUTION, "640x480");
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    /**
     * Linear scan that returns the first album whose title equals title, or null if none does.
     * title must not be null, and every element must be a LocalAlbum or the cast throws.
     */
    static LocalAlbum find(List albums, String title) {
        for (Object album : albums) {
            if (title.equals(((LocalAlbum) album).getTitle())) {
                return (LocalAlbum) album;
            }
        }
        return null;
    }

    /**
     * Joins the names with commas, adding a separator only once something has been appended, so
     * [a, b, c] gives "a,b,c". Albums contribute their title, and photos and videos their display
     * name; any other element type fails the cast to LocalVideo.
     */
    static String titles(List items) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            sb.append(sb.length() > 0 ? "," : "").append(item instanceof LocalAlbum
                    ? ((LocalAlbum) item).getTitle() : item instanceof LocalPhoto
                    ? ((LocalPhoto) item).getDisplayName() : ((LocalVideo) item).getDisplayName());
        }
        return sb.toString();
    }
}
