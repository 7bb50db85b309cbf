package com.jalmevia.photography.gif;

import android.os.Message;

/**
 * Passes decoder callbacks to the UI thread as GifHandler messages 0 and 1.
 */
final class GifCallbackImpl implements GifPlaybackCallback {

    final GifActivity activity;

    GifCallbackImpl(GifActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadProgress(int total, int loaded) {
        // The total and the bytes loaded travel as arg1 and arg2, which GifHandler shows as the
        // progress maximum and value.
        Message message = Message.obtain(activity.handler, 0, total, loaded);
        message.sendToTarget();
    }

    @Override
    public final void onLoaded() {
        activity.handler.sendEmptyMessage(1);
    }
}
