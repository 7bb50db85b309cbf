package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the analytics service's tracker, EasyTracker: it logs the activity starts and
 * stops, and the screens and events that the app's AnalyticsHelper and AnalyticsTracker hand it.
 */
public final class EasyTracker {

    static final String TAG = "Analytics";

    private static final EasyTracker INSTANCE = new EasyTracker();

    private EasyTracker() {
    }

    public static EasyTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void activityStart(Activity activity) {
        Log.i(TAG, "activity start: " + (activity == null ? null : activity.getClass().getName()));
    }

    public void activityStop(Activity activity) {
        Log.i(TAG, "activity stop");
    }

    public void sendView(String screenName) {
        Log.i(TAG, "screen: " + screenName);
    }

    public void sendEvent(String category, String action, String label, Long value) {
        Log.i(TAG, "event: " + category + " / " + action + " / " + label + " / " + value);
    }
}
