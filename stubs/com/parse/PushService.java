package com.parse;

import android.app.Activity;
import android.content.Context;

/**
 * Plain stand-in for the Parse SDK's push service: setDefaultPushCallback keeps the activity
 * class that a push opens and does nothing else.
 */
public final class PushService {

    public static Class<? extends Activity> defaultPushCallback;

    private PushService() {
    }

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        defaultPushCallback = cls;
    }
}
