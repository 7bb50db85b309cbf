package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Plain stand-in for Play services' GooglePlayServicesUtil: Play services answer "available".
 */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** getErrorDialog(int, Activity, int): there is no error to show. */
    public static Dialog a(int errorCode, Activity activity) {
        return null;
    }

    public static String getOpenSourceSoftwareLicenseInfo(Context context) {
        return "Play services stand-in: no third-party software notices.";
    }
}
