/*
 * Loads the feedback page, whose address comes from a string resource, into a WebView with
 * JavaScript on, and shows the progress bar before loading starts. The web view client is
 * constructed with this activity. showProgress and hideProgress are public and null-safe, so code
 * holding the activity can toggle the bar. Analytics session tracking is paired across onStart and
 * onStop, and the Up arrow simply finishes the screen.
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
import com.jalmevia.photographyws.R;

/**
 * Shows the feedback form page, with a progress bar while it loads.
 */
public class FeedbackActivity extends ActionBarActivity {

    WebView webView;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The later setDisplayShowHomeEnabled(false) clears the SHOW_HOME flag set here, so the
        // bar ends up with the title and the back-arrow Up indicator.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE
                | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
        setContentView(R.layout.activity_feedback);
        getSupportActionBar().setIcon(R.drawable.fake_icon);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        getSupportActionBar().setTitle(getString(R.string.feedback_title));

        webView = (WebView) findViewById(R.id.web);

        progressBar = (ProgressBar) findViewById(R.id.progress);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new FeedbackWebViewClient(this));

        // Shown before loadUrl so the bar is visible for the whole first load.
        showProgress();
        webView.loadUrl(getString(R.string.feedback_url));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // activityStart here and activityStop in onStop must stay paired for the tracker to
        // measure the visit.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this screen and returns to whatever started it; it does not navigate to a
        // declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void showProgress() {
        // findViewById gives null when the layout has no progress view, and then both methods do
        // nothing.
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
