/*
 * Handler that turns a message whose what is 100 into a back press on the grid fragment's
 * activity; messages with any other code are ignored.
 */
package com.jalmevia.photography;

import android.os.Handler;
import android.os.Message;

final class BackPressHandler extends Handler {
    final PhotoGridFragment fragment;
    BackPressHandler(PhotoGridFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 100) {
            // simulate 'back button is pressed'
            fragment.activity.onBackPressed();
        }
    }
}
