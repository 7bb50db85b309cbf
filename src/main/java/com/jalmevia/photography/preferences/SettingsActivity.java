/*
 * Hosts the settings screen. It reports a screen view, sets up the action bar with a back arrow
 * and title, and puts the settings fragment in as the whole content. It also reports start and
 * stop to the analytics tracker, and the up button closes the activity.
 */
package com.jalmevia.photography.preferences;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.jalmevia.photography.loader.cache.AnalyticsHelper;
import com.jalmevia.photographyws.R;

public class SettingsActivity extends ActionBarActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        AnalyticsHelper.sendScreenView(this, "setting");
		
		final ActionBar actionBar = getSupportActionBar();
        // The calls after this adjust these flags: setDisplayShowHomeEnabled(false) hides home
        // again, so the up arrow and the title show without the icon.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setIcon(R.drawable.fake_icon);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setTitle(R.string.settings_title);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
		
		// replace swaps out any fragment already in the content view, such as one restored after
		// rotation, so only one settings list is shown.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // Start and stop are paired with the activity's own onStart and onStop.
	    EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow finishes this activity rather than navigating to a parent.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
