/*
 * Creates an empty .3gp file for a video and launches the system video-capture activity. With no
 * folder given it falls back to the DCIM directory, creating the folder if needed, and names the
 * file after the four-digit current year, adding _1, _2 and so on until the name is free. It
 * returns the new path, or null when the file cannot be created.
 */
package com.jalmevia.photography.utils;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CameraUtils {
	public static String captureVideo(final Fragment fragment, String folderPath) {
		if (TextUtils.isEmpty(folderPath)) {
			// Before API level 8 there is no getExternalStoragePublicDirectory, so a fixed DCIM
			// subfolder under external storage is used.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				folderPath = Environment.getExternalStorageDirectory() + "/DCIM/100MEDIA";
			} else {
				folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
			}
		}
		final File saveDir = new File(folderPath);
		// The result of mkdirs is not checked; if the folder is still missing, createNewFile below
		// fails and null is returned.
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		final long time = System.currentTimeMillis();
		final Date date = new Date(time);
		final SimpleDateFormat format = new SimpleDateFormat("yyyy");
		final String datePart = format.format(date);
		final String fileName = datePart + ".3gp";
		String filePath = folderPath + "/" + fileName;
		File videoFile = new File(filePath);
		// check if video file exists
		int suffix = 1;
		// Example: if the year-named file and the _1 file both exist, the loop settles on _2.
		while(videoFile.exists()) {
			filePath = folderPath + "/" + datePart + "_" + suffix + ".3gp";
			suffix++;
			videoFile = new File(filePath);
		}
		// create new file
		try {
			// Null is returned when the file cannot be created.
			if (videoFile.createNewFile() == false) {
				Log.e("CameraUtils", "createNewFile " + filePath + " fail");
				return null;
			}
		} catch (final IOException ioe) {
			Log.e("CameraUtils", "IOException when createNewFile " + filePath, ioe);
			return null;
		}
		// The capture is started with request code 0; a missing camera app is only logged, and the
		// path is still returned.
		final Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
		try {
			fragment.startActivityForResult(intent, 0);
		} catch (final Exception ex) {
			Log.v("CameraUtils", "There is no supported camera");
		}
		return filePath;
	}
}
