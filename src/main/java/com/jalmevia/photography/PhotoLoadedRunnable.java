/*
 * Runs on the UI thread once PhotoLoadThread is done and updates the activity. A decoded bitmap is
 * shown with its name as title and the share menu; a null bitmap shows the corrupt alert instead.
 * In both cases the progress bar is hidden and the bars are hidden.
 */
package com.jalmevia.photography;

import android.graphics.Bitmap;
import android.view.View;

final class PhotoLoadedRunnable implements Runnable {
    private final Bitmap bitmap;
    final PhotoLoadThread loadThread;
    
    PhotoLoadedRunnable(PhotoLoadThread plt, Bitmap b) {
        loadThread = plt;
        bitmap = b;
    }
    
    @Override
    public final void run() {
        if (bitmap != null) {
            loadThread.activity.bitmap = bitmap;
            loadThread.activity.photoImage.setBitmap(bitmap, 1, true, false);
            loadThread.activity.photoImage.setVisibility(View.VISIBLE);
            // Records whether the action bar is showing before hideBars runs below.
            loadThread.activity.funcPanelShown = loadThread.activity.getSupportActionBar().isShowing();
            loadThread.activity.getSupportActionBar().setTitle(loadThread.activity.photo.getDisplayName());
            loadThread.activity.shareMenu.setVisibility(View.VISIBLE);
        } else {
            loadThread.activity.corruptAlert.setVisibility(View.VISIBLE);
        }
        loadThread.activity.progressBar.setVisibility(View.GONE);
        loadThread.activity.hideBars();
    }
}
