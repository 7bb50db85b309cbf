package com.c.c;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Bridge: stands in for the obfuscated name of nineoldandroids' ViewHelper and hands on to it.
 */
public final class a_2 {

    private a_2() {
    }

    /** setAlpha(View, float) */
    public static void a(View view, float alpha) {
        ViewHelper.setAlpha(view, alpha);
    }

    /** setPivotX(View, 0f) */
    public static void a(View view) {
        ViewHelper.setPivotX(view, 0f);
    }

    /** setPivotY(View, 0f) */
    public static void b(View view) {
        ViewHelper.setPivotY(view, 0f);
    }
}
