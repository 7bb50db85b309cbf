/*
 * Trampoline activity for choosing a wallpaper. On its first resume it launches a crop screen:
 * directly if its intent carries a URI, otherwise through an image picker in MainActivity. The
 * crop extras are sized to the wallpaper's desired minimum. Whatever result comes back, it
 * finishes.
 */
package com.jalmevia.photography;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.jalmevia.photography.crop.CropImageActivity;

public class Wallpaper extends Activity {
	private ProgressDialog progressDialog = null;
	/**
	 * True until the first launch. It is saved in instance state so that a recreated activity does
	 * not launch again.
	 */
	private boolean doLaunch = true;

	private synchronized void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Wallpaper", "onCreate");
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			doLaunch = savedInstanceState.getBoolean("do_launch");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.i("Wallpaper", "onSaveInstanceState");
		outState.putBoolean("do_launch", doLaunch);
	}

	@Override
	protected void onPause() {
		Log.i("Wallpaper", "onPause");
		dismissProgress();
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.i("Wallpaper", "onResume");
		super.onResume();

		// Cleared before launching, so a later resume (for example when the crop screen returns)
		// starts nothing new.
		if (doLaunch) {
			doLaunch = false;

			Uri data = getIntent().getData();

			if (data != null) {
				Intent intent = new Intent();
				intent.setClass(this, CropImageActivity.class);
				intent.setData(data);
				applyCropExtras(intent);
				// Request code 2 marks a direct crop and 1 marks pick-and-crop; onActivityResult
				// ignores both.
				startActivityForResult(intent, 2);
			} else {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setClass(this, MainActivity.class);
				intent.setType("image/*");
				intent.putExtra("crop", "true");
				applyCropExtras(intent);
				startActivityForResult(intent, 1);
			}

		}
	}

	@Override
	protected void onDestroy() {
		Log.i("Wallpaper", "onDestroy");
		super.onDestroy();
	}

	private void applyCropExtras(Intent intent) {
		// The aspect equals the output size, so a 1080 by 1920 minimum asks for a 1080:1920 crop,
		// written as PNG.
		final int w = getWallpaperDesiredMinimumWidth();
		final int h = getWallpaperDesiredMinimumHeight();

		Log.v("Wallpaper", "wallpaper w " + w + ", height " + h);

		intent.putExtra("outputX", w);
		intent.putExtra("outputY", h);
		intent.putExtra("aspectX", w);
		intent.putExtra("aspectY", h);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("setWallpaper", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.name());

		// Forwards the incoming rotation, or 0 when it is absent.
		int degree = getIntent().getIntExtra("photo_degrees",
				0);
		intent.putExtra("photo_degrees", degree);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		finish();
	}

}
