package com.jalmevia.photography.preferences;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * Opens this app's page in the store app.
 */
final class RatingClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment settingsFragment;

    RatingClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + settingsFragment.activity.getPackageName()));
        try {
            settingsFragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no store app installed, the failure is only logged, and returning true below
            // still marks the click handled.
            e.printStackTrace();
        }
        return true;
    }
}
