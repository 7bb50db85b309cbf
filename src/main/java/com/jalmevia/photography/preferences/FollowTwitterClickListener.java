/*
 * A settings click listener that builds a view intent for the Twitter address held in a string
 * resource and starts it through the settings fragment.
 */
package com.jalmevia.photography.preferences;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.jalmevia.photographyws.R;

/**
 * Opens the app's Twitter account page.
 */
final class FollowTwitterClickListener implements Preference.OnPreferenceClickListener {

    /**
     * Supplies both the activity that resolves the string resource and the fragment that starts
     * the intent.
     */
    final SettingsFragment settingsFragment;

    FollowTwitterClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(settingsFragment.activity.getString(R.string.follow_twitter_url)));
        try {
            settingsFragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can open the address, the exception is only logged. The click still
            // counts as handled.
            e.printStackTrace();
        }
        return true;
    }
}
