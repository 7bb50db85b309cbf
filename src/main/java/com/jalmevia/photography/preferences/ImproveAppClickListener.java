/*
 * Handles clicks on the improve-app preference by returning true, which consumes the click, and
 * does nothing else.
 */
package com.jalmevia.photography.preferences;

import android.preference.Preference;

final class ImproveAppClickListener implements Preference.OnPreferenceClickListener {

	final SettingsFragment settingsFragment;
	
	ImproveAppClickListener(SettingsFragment settingsFragment) {
		this.settingsFragment = settingsFragment;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference) {
        return true;
	}
}
