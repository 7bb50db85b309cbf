/*
 * Background thread that finds the LocalPhoto for a URI and decodes a scaled bitmap from it. The
 * photo is stored on the activity before a PhotoLoadedRunnable carrying the bitmap is posted to
 * the UI thread, which reads that photo.
 */
package com.jalmevia.photography;

import android.graphics.Bitmap;
import android.net.Uri;

import com.jalmevia.photography.data.LocalMediaLoader;
import com.jalmevia.photography.loader.BitmapUtils;

final class PhotoLoadThread extends Thread {
    private final Uri uri;
    final OutSideViewerActivity activity;
    
    PhotoLoadThread(OutSideViewerActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }
    
    @Override
    public void run() {
        activity.photo = LocalMediaLoader.getPhotoForUri(activity.getApplicationContext(), uri.toString());
        final Bitmap b = BitmapUtils.loadScaledBitmapWithMode(activity.getApplicationContext(), uri, true);
        activity.runOnUiThread(new PhotoLoadedRunnable(this, b));
    }
}
