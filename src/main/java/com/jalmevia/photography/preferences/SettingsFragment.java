/*
 * Builds the settings screen from an XML resource, looks up each preference by key, and keeps the
 * list summaries showing the chosen entry. The fragment itself listens for changes and for clicks
 * on the license, feedback and privacy items; separate listener classes handle reset, improve-app,
 * follow and rating. Turning the password option on or off switches password checking on the
 * hidden-albums option. The activity stored in onAttach supplies assets, the fragment manager and
 * intents, so onAttach must run before onCreate, which the fragment lifecycle guarantees.
 */
package com.jalmevia.photography.preferences;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v7.app.ActionBarActivity;

import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.jalmevia.photography.FeedbackActivity;
import com.jalmevia.photography.PrivacyPolicyActivity;
import com.jalmevia.photography.utils.UIUtils;
import com.jalmevia.photography.widget.PasswordCheckBoxPreference;
import com.jalmevia.photographyws.R;

import de.psdev.licensesdialog.LicensesDialogFragment;

public final class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	
	/**
	 * Set in onAttach; LicenseInfoTask reads it through this fragment for its toast and its
	 * license lookup.
	 */
	ActionBarActivity activity;

    private ListPreference zoomMethodPref;
    private ListPreference albumsSortPref;
    private ListPreference photosSortPref;
    private ListPreference orientationPref;
    
    private EditTextPreference editTextPref;
	private PasswordCheckBoxPreference activePasswordPref;
	private CheckBoxPreference hiddenAlbumsPref;
	private Preference resetPref;
	
	private ListPreference slideshowDurationPref;
	private ListPreference slideshowEffectPref;
	private ListPreference slideshowPlaybackPref;
	
	private Preference improveAppPref;
	private Preference feedbackPref;
	private Preference followTwitterPref;
	private Preference ratingPref;
	
	private Preference videoZoomPref;
	
	private Preference googlePlayLicensePref;
	private Preference openSourceLicensePref;
	private Preference privacyPolicyPref;
	
	/**
	 * Roboto Light, loaded once and applied to the preferences listed at the end of onCreate and
	 * again after each list value changes.
	 */
	private Typeface typeface;
	
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		
		this.activity = (ActionBarActivity) activity;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before any findPreference call, because the preferences exist only after the
		// resource is inflated.
		addPreferencesFromResource(R.xml.settings);

		// createFromAsset throws if the font can't be loaded, which would stop onCreate.
		typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Light.ttf");
		zoomMethodPref = (ListPreference) findPreference("zoom_method");
        albumsSortPref = (ListPreference) findPreference("albums_sort");
        photosSortPref = (ListPreference) findPreference("photos_sort");
        orientationPref = (ListPreference) findPreference("default_screen_orientation");
        resetPref = findPreference("reset");
        // Most lookups are null-checked, so a key missing from the XML is simply skipped.
        if (resetPref != null) {
        	resetPref.setOnPreferenceClickListener(new ResetPreferenceListener(this));
        }
        activePasswordPref = (PasswordCheckBoxPreference) (findPreference("active_password"));
        hiddenAlbumsPref = (CheckBoxPreference) findPreference("show_hidden_albums");
        // Password checking on hidden albums starts out following the saved state of the password
        // option; a missing password option means off.
        if (hiddenAlbumsPref != null && hiddenAlbumsPref instanceof PasswordCheckBoxPreference) {
			((PasswordCheckBoxPreference) hiddenAlbumsPref).setPasswordCheckEnabled(activePasswordPref == null ? false : activePasswordPref.isChecked());
        }
        slideshowDurationPref = (ListPreference) findPreference("slideshow_duration");
        slideshowEffectPref = (ListPreference) findPreference("slideshow_effect");
        slideshowPlaybackPref = (ListPreference) findPreference("slideshow_playback");
        
        improveAppPref = findPreference("improve_app");
        if (improveAppPref != null) {
        	improveAppPref.setOnPreferenceClickListener(new ImproveAppClickListener(this));
        }
        
        followTwitterPref = findPreference("follow_twitter");
        if (followTwitterPref != null) {
        	followTwitterPref.setOnPreferenceClickListener(new FollowTwitterClickListener(this));
        }
        
        ratingPref = findPreference("rating");
        if (ratingPref != null) {
        	ratingPref.setOnPreferenceClickListener(new RatingClickListener(this));
        }
        
        feedbackPref = findPreference("feedback");
        
        videoZoomPref = findPreference("show_video_zoom_button");
        
        googlePlayLicensePref = findPreference("google_play_service_license_info");
        openSourceLicensePref = findPreference("open_source_license_info");
        
        privacyPolicyPref = findPreference("privacy_policy");
        
        // Each summary starts as the display entry for the stored value; a null preference or a
        // null value is skipped inside updateSummary.
        updateSummary(zoomMethodPref, zoomMethodPref != null ? zoomMethodPref.getValue() : null);
        updateSummary(albumsSortPref, albumsSortPref != null ? albumsSortPref.getValue() : null);
        updateSummary(photosSortPref, photosSortPref != null ? photosSortPref.getValue() : null);
        updateSummary(orientationPref, orientationPref != null ? orientationPref.getValue() : null);
        updateSummary(slideshowDurationPref, slideshowDurationPref != null ? slideshowDurationPref.getValue() : null);
        updateSummary(slideshowEffectPref, slideshowEffectPref != null ? slideshowEffectPref.getValue() : null);
        updateSummary(slideshowPlaybackPref, slideshowPlaybackPref != null ? slideshowPlaybackPref.getValue() : null);
        
        // Without these listeners, summaries would stay stale after a change and the password link
        // would not follow; registerChangeListener skips null preferences.
        registerChangeListener(zoomMethodPref);
        registerChangeListener(photosSortPref);
        registerChangeListener(albumsSortPref);
        registerChangeListener(orientationPref);
        registerChangeListener(editTextPref);
        registerChangeListener(activePasswordPref);
        registerChangeListener(hiddenAlbumsPref);
        registerChangeListener(slideshowDurationPref);
        registerChangeListener(slideshowEffectPref);
        registerChangeListener(slideshowPlaybackPref);
        registerChangeListener(improveAppPref);
        
        // These four are not null-checked, so their keys must exist in the XML or onCreate throws.
        googlePlayLicensePref.setOnPreferenceClickListener(this);
        openSourceLicensePref.setOnPreferenceClickListener(this);
        privacyPolicyPref.setOnPreferenceClickListener(this);
        feedbackPref.setOnPreferenceClickListener(this);

        // The typeface is set here once, and onPreferenceChange applies it again after it rewrites
        // a summary.
        UIUtils.applyTypeface(zoomMethodPref, typeface);
		UIUtils.applyTypeface(albumsSortPref, typeface);
		UIUtils.applyTypeface(photosSortPref, typeface);
		UIUtils.applyTypeface(orientationPref, typeface);
        UIUtils.applyTypeface(resetPref, typeface);
        UIUtils.applyTypeface(activePasswordPref, typeface);
        UIUtils.applyTypeface(hiddenAlbumsPref, typeface);
        UIUtils.applyTypeface(slideshowDurationPref, typeface);
        UIUtils.applyTypeface(slideshowEffectPref, typeface);
        UIUtils.applyTypeface(slideshowPlaybackPref, typeface);
        UIUtils.applyTypeface(improveAppPref, typeface);
        UIUtils.applyTypeface(followTwitterPref, typeface);
        UIUtils.applyTypeface(ratingPref, typeface);
        UIUtils.applyTypeface(feedbackPref, typeface);
        UIUtils.applyTypeface(videoZoomPref, typeface);
        UIUtils.applyTypeface(googlePlayLicensePref, typeface);
        UIUtils.applyTypeface(openSourceLicensePref, typeface);
        UIUtils.applyTypeface(privacyPolicyPref, typeface);
	}

	private void registerChangeListener(Preference pref) {
		if (pref != null) {
			pref.setOnPreferenceChangeListener(this);
		}
	}
	
	/**
	 * Maps a stored value to its display entry through the value's index. A null preference, a
	 * null value or a value not in the list (index -1) leaves the summary unchanged. For example,
	 * values {"a","b","c"} with entries {"Slow","Normal","Fast"} and value "b" give index 1 and
	 * the summary "Normal".
	 */
	private static void updateSummary(ListPreference pref, String value) {
		if (pref == null || value == null) return;
		int index = pref.findIndexOfValue(value);
		if (index != -1) {
			pref.setSummary(pref.getEntries()[index]);
		}
	}
	
	/**
	 * Always returns true, so every change is saved. Besides the password option, every registered
	 * preference outside the excluded three is a ListPreference whose new value is a String, so
	 * the casts below hold.
	 */
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference == activePasswordPref) {
			if (newValue instanceof Boolean) {
				boolean isChecked = (Boolean) newValue;
				// Follows the new state at once, before the change is stored.
				if (hiddenAlbumsPref != null && hiddenAlbumsPref instanceof PasswordCheckBoxPreference) {
					((PasswordCheckBoxPreference) hiddenAlbumsPref).setPasswordCheckEnabled(isChecked);
				}
			}
		} else if (preference != editTextPref && preference != hiddenAlbumsPref && preference != improveAppPref) {
			updateSummary((ListPreference) preference, (String) newValue);
			// The typeface is applied again after the summary changes.
			UIUtils.applyTypeface(preference, typeface);
		}
		return true;
	}

	/**
	 * Always returns true, consuming the click on any of the four preferences this fragment
	 * listens to.
	 */
	@Override
	public final boolean onPreferenceClick(Preference preference) {
		if (preference == openSourceLicensePref) {
			// The open-source notices come from a raw resource and are shown directly, without a
			// background task.
			LicensesDialogFragment dialog = LicensesDialogFragment.newInstance(R.raw.notices, false, true);
			dialog.show(activity.getSupportFragmentManager(), null);
		} else if (preference == googlePlayLicensePref) {
			// The Play Services license text needs a background load, so the task shows a wait
			// dialog first and then the license dialog.
			new LicenseInfoTask(this).execute();
		} else if (preference == feedbackPref) {
			startActivity(new Intent(activity, FeedbackActivity.class));
		} else if (preference == privacyPolicyPref) {
			startActivity(new Intent(activity, PrivacyPolicyActivity.class));
		}
		return true;
	}
}
