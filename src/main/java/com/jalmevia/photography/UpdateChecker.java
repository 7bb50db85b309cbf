package com.jalmevia.photography;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.parse.ParseQuery;

/**
 * Compares the version record on the server (fields appVerCode and appVer) with the installed
 * version and shows the update dialog or the "already latest" dialog.
 */
public final class UpdateChecker {

    private UpdateChecker() {
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Queries the version record; a manual check also says so when there is no newer version.
     */
    public static void check(FragmentActivity activity, boolean manual) {
        ParseQuery.getQuery("Feature").findInBackground(new UpdateCheckCallback(activity, manual));
    }

    public static void showUpdate(FragmentActivity activity, int newVersionCode, String newVersionName,
            boolean showLatestIfNone, boolean finishWhenCancel) {
        if (activity.isFinishing()) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        if (newVersionCode > getVersionCode(activity)) {
            handler.post(new ShowUpdateDialogTask(newVersionCode, newVersionName, finishWhenCancel, activity));
        } else if (showLatestIfNone) {
            handler.post(new ShowLatestVersionDialogTask(finishWhenCancel, activity));
        } else if (finishWhenCancel) {
            activity.finish();
        }
    }
}
