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
    public final void setDimensions(int w, int h) {
        // Width and height travel as arg1 and arg2, which GifHandler treats as the progress
        // maximum and value.
        Message message = Message.obtain(activity.handler, 0, w, h);
        message.sendToTarget();
    }

    @Override
    public final void stop() {
        activity.handler.sendEmptyMessage(1);
    }
}
