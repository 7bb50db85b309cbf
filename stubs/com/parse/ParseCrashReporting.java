package com.parse;

import android.content.Context;

/**
 * Plain stand-in for the Parse SDK's crash reporting: enable keeps that it was enabled and does
 * nothing else.
 */
public final class ParseCrashReporting {

    public static boolean enabled;

    private ParseCrashReporting() {
    }

    public static void enable(Context context) {
        enabled = true;
    }
}
