/*
 * Static helpers over the context's EasyTracker: screen views, and events that always use the
 * category "menu_action", the given action, and no label or value.
 */
package com.jalmevia.photography.analytics.tracking;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Sends screen views and events to the analytics tracker.
 */
public final class AnalyticsTracker {

    private AnalyticsTracker() {
    }

    public static void trackScreen(Context context, String screen) {
        EasyTracker.getInstance(context).sendView(screen);
    }

    public static void trackEvent(Context context, String action) {
        EasyTracker.getInstance(context).sendEvent("menu_action", action, null, null);
    }
}
