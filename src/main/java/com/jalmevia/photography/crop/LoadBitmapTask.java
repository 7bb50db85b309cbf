package com.jalmevia.photography.crop;

/**
 * Runs on the crop worker thread: decodes the source bitmap, then hands on to the UI thread.
 */
final class LoadBitmapTask implements Runnable {
    final CropImageActivity activity;

    LoadBitmapTask(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        CropImageActivity.loadSourceBitmap(activity);
        activity.uiHandler.post(activity.pendingUiTask);
    }
}
