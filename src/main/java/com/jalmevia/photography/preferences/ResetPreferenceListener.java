/*
 * Handles a click on the reset preference. If a file at a fixed path under external storage
 * exists, it deletes it; either way it returns true to consume the click.
 */
package com.jalmevia.photography.preferences;

import android.os.Environment;
import android.preference.Preference;

import com.jalmevia.security.PasswordStore;

import java.io.File;

final class ResetPreferenceListener implements Preference.OnPreferenceClickListener {

	final SettingsFragment settingsFragment;
	
	ResetPreferenceListener(SettingsFragment settingsFragment) {
		this.settingsFragment = settingsFragment;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference) {
        PasswordStore.getInstance();
        
        File passwordFile = new File(Environment.getExternalStorageDirectory(), ".jalmevia/other/content");
        // When the file doesn't exist, nothing is deleted and the click is still consumed.
        if (passwordFile.exists()) {
        	passwordFile.delete();
        }
        return true;
	}

}
