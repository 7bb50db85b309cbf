package com.jalmevia.photography.filechooser;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.github.johnpersano.supertoasts.SuperToast;
import com.jalmevia.photography.PleaseWaitDialog;
import com.jalmevia.photography.data.LocalPhoto;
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
 * Copies the selected photos into the current folder and registers each copy with MediaStore. It
 * then finishes the activity with RESULT_OK.
 */
final class PhotoCopyTask extends AsyncTask {
	final FolderChooserActivity activity;
	
	PhotoCopyTask(final FolderChooserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected final Object doInBackground(final Object... params) {
		return this.copyPhotos();
	}
	
	@Override
	protected final void onPostExecute(final Object result) {
		final PleaseWaitDialog pd = (PleaseWaitDialog) this.activity.getSupportFragmentManager().findFragmentByTag(PleaseWaitDialog.class.getName());
		if (pd != null) {
			pd.dismissAllowingStateLoss();
		}
		
		// The toast shows for 2000 ms. The launching intent goes back as the result.
		SuperToast toast = SuperToast.create(activity, activity.getString(R.string.complete_warning), SuperToast.Duration.SHORT);
		toast.show();
		activity.setResult(Activity.RESULT_OK, activity.getIntent());
		activity.finish();
	}

	@Override
	protected final void onPreExecute() {
		// Any leftover wait dialog is dismissed first, so only one is shown under this tag.
		final PleaseWaitDialog pd = (PleaseWaitDialog) this.activity.getSupportFragmentManager().findFragmentByTag(PleaseWaitDialog.class.getName());
		if (pd != null && pd.isShowing()) {
			pd.dismissAllowingStateLoss();
		}
		
		PleaseWaitDialog.newInstance().show(this.activity.getSupportFragmentManager(), PleaseWaitDialog.class.getName());
	}
	
	private Void copyPhotos() {
		final File f = this.activity.currentFolder;

		for (final LocalPhoto media : (ArrayList<LocalPhoto>) this.activity.selectedItems) {

			try {
				File copyFile = new File(media.getFilePath());
				String extension = FileExtensionUtils.getExtension(copyFile.getAbsolutePath());
				// The copy takes the photo's display name plus the source extension. A photo whose
				// name is already taken in the target, such as a copy into its own folder, is
				// skipped, since FileOutputStream would truncate that file.
				File newFile = new File(f, media.getDisplayName() + "." + extension);
				if (newFile.exists()) {
					continue;
				}

				FileChannel inChannel = new FileInputStream(copyFile).getChannel();
				FileChannel outChannel = null;
				long size = 0;
				long copied = 0;
				try {
					outChannel = new FileOutputStream(newFile).getChannel();
					size = inChannel.size();
					// One transferTo call may move fewer bytes than asked, so the copy goes on from
					// where the last call stopped.
					long count;
					while (copied < size && (count = inChannel.transferTo(copied, size - copied, outChannel)) > 0) {
						copied += count;
					}
				} finally {
					// Closing a channel closes its stream too.
					inChannel.close();
					if (outChannel != null) {
						outChannel.close();
					}
				}

				// Only a complete, non-empty copy gets a MediaStore entry. A failed file is logged
				// and the loop moves on to the next one.
				if (copied > 0 && copied == size && newFile.exists()) {
					publishProgress(media.getDisplayName());

					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, f.getName());
					// The bucket id is the hash of the lower-cased folder path, as MediaStore
					// derives it.
					values.put(MediaStore.Images.Media.BUCKET_ID, f.getAbsolutePath().toLowerCase().hashCode());
					// MediaStore's added and modified dates are in seconds, hence the division by
					// 1000.
					values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis()/1000);
					values.put(MediaStore.MediaColumns.DATA, newFile.getAbsolutePath());
					values.put(MediaStore.Images.Media.DATE_TAKEN, media.getDateTaken());
					values.put(MediaStore.Images.Media.ORIENTATION, media.getRotation());
					values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis()/1000);
					values.put(MediaStore.MediaColumns.DISPLAY_NAME, media.getDisplayName());
					values.put(MediaStore.MediaColumns.MIME_TYPE, media.getMimeType());

					Uri newMediaUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					if (newMediaUri != null) {
						publishProgress(media.getDisplayName());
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
