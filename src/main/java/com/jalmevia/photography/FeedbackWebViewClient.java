/*
 * Ties FeedbackActivity's progress indicator to WebView page loads, showing it when a page starts
 * and hiding it when the page finishes, after the base WebViewClient handling.
 */
package com.jalmevia.photography;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FeedbackWebViewClient extends WebViewClient
{
  final FeedbackActivity owner;

  FeedbackWebViewClient(FeedbackActivity activity)
  {
    super();
    this.owner = activity;
  }

  @Override
  public final void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
    this.owner.hideProgress();
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    super.onPageStarted(view, url, favicon);
    this.owner.showProgress();
  }
}
