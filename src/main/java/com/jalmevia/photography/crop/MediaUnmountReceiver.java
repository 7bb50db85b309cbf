package com.jalmevia.photography.crop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The storage holding the photo went away: the crop screen closes.
 */
final class MediaUnmountReceiver extends BroadcastReceiver {
    final CropImageActivity activity;

    MediaUnmountReceiver(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
