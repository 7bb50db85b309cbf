/*
 * Shows the privacy policy in a WebView with JavaScript enabled, inside an activity with an Up
 * arrow. onCreate starts a background Parse query on the PrivacyPolicy class with a
 * PolicyFindCallback. That callback and the PolicyWebViewClient both receive this activity, and
 * the public showProgress and hideProgress methods let them toggle the spinner.
 */
package com.jalmevia.photography;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;
import com.parse.ParseQuery;
import com.jalmevia.photographyws.R;

public class PrivacyPolicyActivity extends ActionBarActivity {

	WebView webView;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
		setContentView(R.layout.activity_feedback);
		getSupportActionBar().setIcon(R.drawable.fake_icon);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
		getSupportActionBar().setTitle(getString(R.string.privacy_policy_title));

		// The query starts before the views are looked up. Its callback is delivered later on the
		// main thread, after onCreate has finished and webView and progressBar are assigned.
		ParseQuery.getQuery("PrivacyPolicy").findInBackground(new PolicyFindCallback(this));

		showProgress();

		webView = (WebView) findViewById(R.id.web);

		progressBar = (ProgressBar) findViewById(R.id.progress);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		webView.setWebViewClient(new PolicyWebViewClient(this));
	}

	@Override
	protected void onStart() {
	    super.onStart();
	    // Start the analytics tracking
	    EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    // Stop the analytics tracking
	    EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up finishes the activity; any other item falls through to the base class.
		boolean consumed = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			consumed = true;
			break;
		}
		if (!consumed) {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Both progress toggles do nothing while progressBar is still unassigned.
	 */
	public final void showProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public final void hideProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

}
