/*
 * Ties page loading in the policy web view to the activity's progress indicator: it is shown when
 * a page starts loading and hidden when the page finishes, and the base WebViewClient handling
 * runs for both.
 */
package com.jalmevia.photography;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PolicyWebViewClient extends WebViewClient {

	PolicyWebViewClient(PrivacyPolicyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.showProgress();
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.hideProgress();
	}

	final PrivacyPolicyActivity activity;
}
