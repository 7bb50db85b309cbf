/*
 * Moves the photos selected in FolderChooserActivity into its current folder on a background
 * thread and points each media-store row at the new file. onPreExecute replaces any showing
 * please-wait dialog with a new one. The loop renames each file and updates its row through the
 * photo's own URI. onPostExecute dismisses the dialog, shows a completion toast, returns RESULT_OK
 * with the starting intent and finishes the activity. An item that throws inside the loop body is
 * printed and skipped, so a run can move only part of the selection.
 */
package com.jalmevia.photography.filechooser;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore.Images;

import com.github.johnpersano.supertoasts.SuperToast;
import com.jalmevia.photography.PleaseWaitDialog;
import com.jalmevia.photography.data.LocalPhoto;
import com.jalmevia.photography.utils.FileExtensionUtils;
import com.jalmevia.photographyws.R;

import java.io.File;
import java.util.ArrayList;

final class MovePhotosTask extends AsyncTask {

    final FolderChooserActivity activity;

    MovePhotosTask(FolderChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return movePhotos();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // dismissAllowingStateLoss lets the dialog close even if the activity's state has already
        // been saved by the time the task ends.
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
        // Any dialog already showing is dismissed before a new one is added with the class name as
        // its tag, so one dialog covers the run.
        PleaseWaitDialog dialog = FolderChooserActivity.getPleaseWaitDialog(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissAllowingStateLoss();
        }
        dialog = PleaseWaitDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), PleaseWaitDialog.class.getName());
    }

    private Void movePhotos() {
        File currentFolder = activity.currentFolder;
        // selectedItems must hold LocalPhoto objects here, because the list is cast without a
        // check.
        for (LocalPhoto p : (ArrayList<LocalPhoto>) activity.selectedItems) {
            try {
                File source = new File(p.getFilePath());
                String ext = FileExtensionUtils.getExtension(source.getAbsolutePath());
                // The new name is the display name plus the source file's extension, so a photo
                // titled Beach at /a/x.jpg lands as Beach.jpg in the folder.
                File dest = new File(currentFolder, p.getDisplayName() + "." + ext);
                // renameTo would replace a file of that name already in the folder, so such an
                // item is skipped.
                if (!dest.exists() && source.renameTo(dest) && dest.exists()) {
                    Uri uri = p.getUri();
                    ContentValues cv = new ContentValues();
                    cv.put(Images.Media.BUCKET_DISPLAY_NAME, currentFolder.getName());
                    cv.put(Images.Media.BUCKET_ID, currentFolder.getAbsolutePath().toLowerCase().hashCode());
                    // Media-store dates are in seconds, so milliseconds are divided by 1000.
                    cv.put(Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000L);
                    cv.put(Images.Media.DATA, dest.getAbsolutePath());
                    // The existing row keeps its URI and id, and only its folder, date and path
                    // columns change. Progress is published only when at least one row was
                    // updated. If renameTo returns false, the file stays where it was and the row
                    // is not touched.
                    int result = activity.getContentResolver().update(uri, cv, null, null);
                    if (result > 0) {
                        publishProgress(p.getDisplayName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
