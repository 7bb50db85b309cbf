/*
 * Handler that reacts only to message code 0 by asking the activity to update its controls; every
 * other code is ignored.
 */
package com.jalmevia.photography.video;

import android.os.Handler;
import android.os.Message;

final class ControllerHandler extends Handler {

    final MovieViewActivity activity;

    ControllerHandler(MovieViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.updateControls();
        }
    }
}
