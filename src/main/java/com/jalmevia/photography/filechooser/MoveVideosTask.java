/*
 * Moves the selected videos into FolderChooserActivity's current folder off the main thread,
 * renaming each file and then rewriting its media-store row. The lifecycle is the same as for
 * photos: a fresh please-wait dialog before the run, and after it a dismissal, a completion toast,
 * RESULT_OK with the starting intent, and finishing the activity. Each item is tried on its own. A
 * failure inside the loop body is printed and the loop continues, so the result can be a partial
 * move with no error shown.
 */
package com.jalmevia.photography.filechooser;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;

import com.github.johnpersano.supertoasts.SuperToast;
import com.jalmevia.photography.PleaseWaitDialog;
import com.jalmevia.photography.data.LocalVideo;
import com.jalmevia.photography.utils.FileExtensionUtils;
import com.jalmevia.photographyws.R;

import java.io.File;
import java.util.ArrayList;

final class MoveVideosTask extends AsyncTask {

    final FolderChooserActivity activity;

    MoveVideosTask(FolderChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return moveVideos();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The dialog is looked up again rather than kept in a field. The state-loss variant avoids
        // a failure when the activity's state has already been saved.
        PleaseWaitDialog dialog = FolderChooserActivity.getPleaseWaitDialog(activity);
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
        SuperToast toast = SuperToast.create(activity, activity.getString(R.string.complete_warning), SuperToast.Duration.SHORT);
        toast.show();
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
        activity.finish();
    }

    @Override
    protected final void onPreExecute() {
        // A dialog still on screen from an earlier run is closed first, then a new one is shown
        // under the class-name tag.
        PleaseWaitDialog dialog = FolderChooserActivity.getPleaseWaitDialog(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissAllowingStateLoss();
        }
        dialog = PleaseWaitDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), PleaseWaitDialog.class.getName());
    }

    private Void moveVideos() {
        File currentFolder = activity.currentFolder;
        // The unchecked cast means selectedItems must contain LocalVideo objects when this task
        // runs.
        for (LocalVideo v : (ArrayList<LocalVideo>) activity.selectedItems) {
            try {
                File source = new File(v.getFilePath());
                String ext = FileExtensionUtils.getExtension(source.getAbsolutePath());
                // The target name is the video's display name plus its current extension: a video
                // titled Trip stored at /b/clip.mp4 becomes Trip.mp4 in the chosen folder.
                File dest = new File(currentFolder, v.getDisplayName() + "." + ext);
                // renameTo would replace a file of that name already in the folder, so such an
                // item is skipped.
                if (!dest.exists() && source.renameTo(dest) && dest.exists()) {
                    // The update targets the video's own URI, so no new row is made and the item
                    // keeps its identity in the media store.
                    Uri uri = v.getUri();
                    ContentValues cv = new ContentValues();
                    cv.put(Images.Media.BUCKET_DISPLAY_NAME, currentFolder.getName());
                    // The hash of the lower-cased folder path, as the media store derives it.
                    cv.put(Images.Media.BUCKET_ID, currentFolder.getAbsolutePath().toLowerCase().hashCode());
                    // Milliseconds divided by 1000, because the media store keeps this date in
                    // seconds.
                    cv.put(Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000L);
                    cv.put(Video.Media.DATA, dest.getAbsolutePath());
                    // update returns the number of rows changed. Zero means the file moved but no
                    // progress is published for it.
                    int result = activity.getContentResolver().update(uri, cv, null, null);
                    if (result > 0) {
                        publishProgress(v.getDisplayName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
