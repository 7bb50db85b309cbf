package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the analytics service's tracker (obfuscated name of EasyTracker):
 * a(Context) = getInstance, a(Activity) = activityStart, a() = activityStop. It logs what it is
 * given, as do the screens and events that the app's AnalyticsHelper and AnalyticsTracker hand it.
 */
public final class p {

    static final String TAG = "Analytics";

    private static final p INSTANCE = new p();

    private p() {
    }

    public static p a(Context context) {
        return INSTANCE;
    }

    public void a(Activity activity) {
        Log.i(TAG, "activity start: " + (activity == null ? null : activity.getClass().getName()));
    }

    public void a() {
        Log.i(TAG, "activity stop");
    }

    public void sendView(String screenName) {
        Log.i(TAG, "screen: " + screenName);
    }

    public void sendEvent(String category, String action, String label, Long value) {
        Log.i(TAG, "event: " + category + " / " + action + " / " + label + " / " + value);
    }
}
