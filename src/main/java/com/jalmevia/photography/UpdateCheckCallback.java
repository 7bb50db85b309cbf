/*
 * Receives the result of an update-check query. On success it stores the check time, then passes
 * the first result's version code and name to UpdateChecker.showUpdate, along with whether to
 * report being up to date. On failure it only logs the exception.
 */
package com.jalmevia.photography;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

final class UpdateCheckCallback extends FindCallback {

    private final FragmentActivity activity;
    private final boolean showLatestIfNone;

    UpdateCheckCallback(FragmentActivity activity, boolean showLatestIfNone) {
        super();
        this.activity = activity;
        this.showLatestIfNone = showLatestIfNone;
    }

    @Override
    public final void done(List feature, ParseException e) {
        if (e == null) {
            // The time is saved even when the result list is empty, but not on error. commit
            // writes synchronously before the method continues.
            long time = System.currentTimeMillis();
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("check_update_time", time);
            editor.commit();

            // Only the first object is read; an empty or null list shows nothing.
            if (feature != null && !feature.isEmpty()) {
                ParseObject featurePO = (ParseObject) feature.get(0);
                int newVersionCode = featurePO.getInt("appVerCode");
                String newVersionName = featurePO.getString("appVer");

                UpdateChecker.showUpdate(activity, newVersionCode, newVersionName,
                        showLatestIfNone, false);
            }
        } else {
            Log.e("Utils", "exception when check update", e);
        }
    }

}
