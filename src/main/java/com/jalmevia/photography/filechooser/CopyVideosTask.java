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
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Copies every selected video into the chosen folder and adds each copy to the media store as a
 * new entry. The source files stay where they are. When all items are done, the activity returns
 * RESULT_OK and closes.
 */
final class CopyVideosTask extends AsyncTask {

    final FolderChooserActivity activity;

    CopyVideosTask(FolderChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return copyVideos();
    }

    @Override
    protected final void onPostExecute(Object result) {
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
        PleaseWaitDialog dialog = FolderChooserActivity.getPleaseWaitDialog(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissAllowingStateLoss();
        }
        dialog = PleaseWaitDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), PleaseWaitDialog.class.getName());
    }

    /**
     * Each item is handled on its own, so a failed copy is logged and the loop goes on to the next
     * one. The destination name is the item title plus the source file's extension. An item whose
     * name is already taken in the folder, such as a copy into its own folder, is skipped, since
     * FileOutputStream would truncate that file.
     */
    private Void copyVideos() {
        File currentFolder = activity.currentFolder;
        for (LocalVideo v : (ArrayList<LocalVideo>) activity.selectedItems) {
            try {
                File source = new File(v.getFilePath());
                String ext = FileExtensionUtils.getExtension(source.getAbsolutePath());
                File dest = new File(currentFolder, v.getDisplayName() + "." + ext);
                if (dest.exists()) {
                    continue;
                }
                FileInputStream instream = new FileInputStream(source);
                FileOutputStream outstream = null;
                long size = 0L;
                long transferBytes = 0L;
                try {
                    outstream = new FileOutputStream(dest);
                    FileChannel inchannel = instream.getChannel();
                    FileChannel outchannel = outstream.getChannel();
                    size = inchannel.size();
                    // One transferTo call may move fewer bytes than asked, so the copy goes on
                    // from where the last call stopped. The count decides whether the copy gets
                    // registered.
                    long count;
                    while (transferBytes < size
                            && (count = inchannel.transferTo(transferBytes, size - transferBytes, outchannel)) > 0) {
                        transferBytes += count;
                    }
                } finally {
                    instream.close();
                    if (outstream != null) {
                        outstream.close();
                    }
                }
                // An empty source transfers zero bytes, so no media-store entry is created for it,
                // nor for a copy that stopped short.
                if (transferBytes > 0 && transferBytes == size && dest.exists()) {
                    publishProgress(v.getDisplayName());
                    ContentValues cv = new ContentValues();
                    cv.put(Images.Media.BUCKET_DISPLAY_NAME, currentFolder.getName());
                    // The bucket id is the hash of the lower-cased folder path, as the media store
                    // derives it.
                    cv.put(Images.Media.BUCKET_ID, currentFolder.getAbsolutePath().toLowerCase().hashCode());
                    // Media-store dates are in seconds, hence the division of the millisecond
                    // clock by 1000.
                    cv.put(Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000L);
                    cv.put(Video.Media.DATA, dest.getAbsolutePath());
                    cv.put(Video.Media.DATE_TAKEN, v.getDateTaken());
                    cv.put(Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000L);
                    cv.put(Video.Media.DISPLAY_NAME, v.getDisplayName());
                    cv.put(Video.Media.MIME_TYPE, v.getMimeType());
                    // A new row is inserted because the original file and its row are left
                    // untouched.
                    Uri result = activity.getContentResolver().insert(Video.Media.EXTERNAL_CONTENT_URI, cv);
                    if (result != null) {
                        publishProgress(v.getDisplayName());
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
