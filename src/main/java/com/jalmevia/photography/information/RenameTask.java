/*
 * Renames a LocalPhoto or LocalVideo off the main thread and records the new path and names in the
 * MediaStore through the dialog's activity's ContentResolver. onPreExecute shows the activity's
 * progress dialog 256. onPostExecute dismisses it, reports to the dialog's listener, and then
 * dismisses the rename dialog. The result is 0 on success, 1 when the rename or the MediaStore
 * update fails, in which case the item is renamed back to oldName, and 2 for an empty name. After
 * a successful video rename, a matching .srt file beside the old file is renamed too.
 */
package com.jalmevia.photography.information;

import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video;
import android.text.TextUtils;
import android.util.Log;

import com.jalmevia.photography.data.LocalPhoto;
import com.jalmevia.photography.data.LocalVideo;

import java.io.File;

final class RenameTask extends AsyncTask<Object, Void, Integer> {
    final ImageNameEditorDialog dialog;
    private final String newName;
	private final String oldName;
	/**
	 * Always true, so subtitle renaming runs after every successful video rename.
	 */
	private final boolean renameSubtitles;
    
    RenameTask(final ImageNameEditorDialog dialog, final String newName, final String oldName) {
    	this.dialog = dialog;
        this.newName = newName;
        this.oldName = oldName;
        renameSubtitles = true;
    }
    
    @Override
    protected final Integer doInBackground(final Object... params) {
        return this.renameItem(params);
    }
    
    @Override
    protected final void onPostExecute(final Integer result) {
    	// The progress dialog is dismissed before the result is reported.
    	this.dialog.activity.dismissDialog(256);
    	if (this.dialog.listener != null) {
    		if (result.intValue() == 0) {
                // renameItem set currentName to the new name on the background thread; AsyncTask's
                // ordering makes that value visible here.
                this.dialog.listener.onNameChanged(this.dialog.currentName);
            } else {
                this.dialog.listener.onRenameError(result.intValue());
            }
        }
        this.dialog.dismiss();
    }
    
    @Override
    protected final void onPreExecute() {
    	this.dialog.activity.showDialog(256);
    }
    
    private Integer renameItem(final Object ... params) {
        // Only the first parameter is used, and anything that is not a LocalPhoto is cast to
        // LocalVideo.
        final Object mediaObj = params[0];
        final LocalPhoto photo;
		final LocalVideo video;
        if (mediaObj instanceof LocalPhoto) {
            photo = (LocalPhoto) mediaObj;
            video = null;
        } else {
            photo = null;
            video = (LocalVideo) mediaObj;
        }
        
        // Captured before rename changes getFilePath, so the subtitle lookup below still sees the
        // old location.
        final String oldFilePath;
        if (photo != null) {
            oldFilePath = photo.getFilePath();
        } else {
            oldFilePath = video.getFilePath();
        }
        
        Integer statusCode;
        if (!TextUtils.isEmpty(newName)) {
            boolean takeError;
            final ContentValues values = new ContentValues();
            final String newPath;
            
            Uri targetUri = null;
            if (photo != null && photo.rename(newName)) {
                newPath = photo.getFilePath();
                targetUri = photo.getUri();
                values.put(Media.DATA, newPath);
                values.put(Media.TITLE, photo.getDisplayName());
                values.put(Media.DISPLAY_NAME, newName);
                // MediaStore stores dates in seconds: 1,500,000,000,123 ms becomes 1,500,000,000.
                values.put(Media.DATE_MODIFIED, Long.valueOf(photo.getDateAdded()/1000));
            } else if (video != null && video.rename(newName)) {
                newPath = video.getFilePath();
                targetUri = video.getUri();
                values.put(Video.VideoColumns.DATA, newPath);
                values.put(Video.VideoColumns.TITLE, video.getDisplayName());
                values.put(Video.VideoColumns.DISPLAY_NAME, newName);
                values.put(Video.VideoColumns.DATE_MODIFIED, Long.valueOf(video.getDateAdded()/1000));
            } else {
                // Here targetUri stays null and values is empty; an exception or a row count of
                // zero or less from the update then counts as an error.
                newPath = null;
            }
            
            try {
                // update returns the number of rows changed, so zero or fewer means nothing was
                // recorded.
                takeError = this.dialog.activity.getContentResolver().update(targetUri, values, null, null) <= 0;
            } catch (Exception ex) {
                takeError = true;
                ex.printStackTrace();
            }
            
            if (takeError) {
                statusCode = Integer.valueOf(1);
                Log.e("ImageNameEditorDialog", "rename occur error");
                // Rollback.
                if (photo != null) {
                    photo.rename(oldName);
                } else {
                    video.rename(oldName);
                }
            } else {
                statusCode = Integer.valueOf(0);
                if (this.renameSubtitles && video != null) {
                    // The subtitle sits next to the video with the same base name and an .srt extension.
                    File oldSubtitle;
                    if (oldFilePath == null) {
                        oldSubtitle = null;
                    } else {
                        final int dotIndex = oldFilePath.lastIndexOf(".");
                        // A path with no dot, or with its only dot at index 0, has no subtitle.
                        // For example, "/sdcard/a.mp4" gives "/sdcard/a.srt".
                        if (dotIndex <= 0) {
                            oldSubtitle = null;
                        } else {
                            final String basePath = oldFilePath.substring(0, dotIndex);
                            if (TextUtils.isEmpty(basePath)) {
                                oldSubtitle = null;
                            } else {
                                oldSubtitle = new File(basePath + ".srt");
                            }
                        }
                    }
                    if (oldSubtitle != null && oldSubtitle.exists()) {
                        String parent = oldSubtitle.getParent();
                        StringBuilder sb = new StringBuilder();
                        // The new subtitle takes the new name in the same directory: with newName
                        // "trip", "/sdcard/a.srt" becomes "/sdcard/trip.srt".
                        sb.append(parent).append(File.separatorChar).append(newName).append(".srt");
                        // Can ignore return value. 
                        oldSubtitle.renameTo(new File(sb.toString()));
                    }
                }
                // Read by onPostExecute and passed to onNameChanged.
                this.dialog.currentName = newName;
            }
        } else {
            // This branch is reached only for a null or empty name, so the result is 2.
            statusCode = TextUtils.isEmpty(newName) ? Integer.valueOf(2) : Integer.valueOf(1);
        }
        return statusCode;
    }
}
