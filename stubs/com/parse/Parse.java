package com.parse;

import android.content.Context;

/**
 * Plain stand-in for the Parse SDK's entry point (the hosted service is gone): initialize keeps
 * the context and the keys it is given and does nothing else.
 */
public final class Parse {

    static Context context;
    public static String applicationId;
    public static String clientKey;

    private Parse() {
    }

    public static void initialize(Context ctx, String appId, String key) {
        context = ctx.getApplicationContext();
        applicationId = appId;
        clientKey = key;
    }
}
