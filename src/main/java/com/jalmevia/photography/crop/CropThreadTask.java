package com.jalmevia.photography.crop;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Runs on "Crop_Thread" after menu_ok: decodes the chosen area at full resolution, then sets it
 * as the wallpaper, writes it to the caller's EXTRA_OUTPUT uri, or saves it as a new JPEG next to
 * the source photo and returns the new media uri. The activity finishes in every case.
 */
final class CropThreadTask implements Runnable {
    final CropImageActivity activity;

    CropThreadTask(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        CropImageActivity a = activity;
        try {
            Rect r = a.currentHighlight.getCropRect();
            CropImageActivity.cropSourceBitmap(a, r, a.photoDegrees);

            if (a.setWallpaper) {
                WallpaperManager.getInstance(a).setBitmap(a.outputBitmap);
                a.setResult(Activity.RESULT_OK);
            } else if (a.outputUri != null) {
                OutputStream out = null;
                try {
                    out = a.getContentResolver().openOutputStream(a.outputUri);
                    a.outputBitmap.compress(a.outputFormat, 95, out);
                } finally {
                    CropImageActivity.closeQuietly(out);
                }
                a.setResult(Activity.RESULT_OK, new Intent().setData(a.outputUri));
            } else {
                long now = System.currentTimeMillis();
                String dir = a.filePath != null ? new File(a.filePath).getParent()
                        : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                String newName = (a.title != null ? a.title : "IMG") + "_"
                        + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(now));
                Uri uri = CropImageActivity.saveCroppedBitmap(a, newName, now, null, null, dir, newName + ".jpg", a.outputBitmap);
                a.setResult(Activity.RESULT_OK, new Intent().setData(uri));
            }
        } catch (Exception e) {
            Log.e("CropImageActivity", "crop failed", e);
        }
        a.uiHandler.sendEmptyMessage(2);
        a.finish();
    }
}
