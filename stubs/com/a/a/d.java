package com.a.a;

import android.content.Context;

/**
 * Plain stand-in for the crash reporter whose start call the application makes first
 * (obfuscated name com.a.a.d): it keeps the context it is given and does nothing else.
 */
public final class d {

    static Context context;

    private d() {
    }

    public static void a(Context ctx) {
        context = ctx;
    }
}
