package com.jalmevia.photography;

import android.os.Handler;
import android.os.Message;

final class BackPressHandler extends Handler {
    final PhotoGridFragment _this;
    BackPressHandler(PhotoGridFragment _this) {
        super();
        this._this = _this;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        // Only message 100 triggers a back press. Any other message is ignored.
        if (msg.what == 100) {
            // simulate 'back button is pressed'
            _this.activity.onBackPressed();
        }
    }
}
