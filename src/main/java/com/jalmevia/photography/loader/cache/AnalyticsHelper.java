/*
 * Wraps the analytics tracker in static calls: each method looks up the tracker for the context
 * and sends either one screen view or one event under the shared menu category, leaving label and
 * value null where it takes none.
 */
package com.jalmevia.photography.loader.cache;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Sends screen views and menu actions to the analytics tracker.
 */
public final class AnalyticsHelper {

    /**
     * Category of every event these helpers send.
     */
    private static final String CATEGORY_MENU = "menu_action";

    private AnalyticsHelper() {
    }

    /**
     * Sends a view of the given screen.
     */
    public static void sendScreenView(Context context, String screen) {
        EasyTracker.getInstance(context).sendView(screen);
    }

    public static void sendMenuAction(Context context, String action) {
        EasyTracker.getInstance(context).sendEvent(CATEGORY_MENU, action, null, null);
    }

    public static void sendMenuActionWithLabel(Context context, String action, String label) {
        EasyTracker.getInstance(context).sendEvent(CATEGORY_MENU, action, label, null);
    }

    public static void sendMenuActionWithValue(Context context, String action, String label, long value) {
        // The primitive value is boxed here; the other event helpers pass null instead.
        EasyTracker.getInstance(context).sendEvent(CATEGORY_MENU, action, label, value);
    }
}
