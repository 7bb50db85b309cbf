package com.jalmevia.photography.analytics.tracking;

import android.content.Context;

import com.google.analytics.tracking.android.p;

/**
 * Sends screen views and events to the analytics tracker.
 */
public final class AnalyticsTracker {

    private AnalyticsTracker() {
    }

    public static void trackScreen(Context context, String screen) {
        p.a(context).sendView(screen);
    }

    public static void trackEvent(Context context, String action) {
        p.a(context).sendEvent("menu_action", action, null, null);
    }
}
