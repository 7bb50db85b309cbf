package com.jalmevia.photography;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Ties the owner's progress indicator to page loading. It is shown on every onPageStarted and
 * hidden on every onPageFinished.
 */
final class FeedbackWebViewClient extends WebViewClient
{
  final FeedbackActivity owner;

  FeedbackWebViewClient(FeedbackActivity paramFeedbackActivity)
  {
    super();
    this.owner = paramFeedbackActivity;
  }

  @Override
  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    super.onPageFinished(paramWebView, paramString);
    this.owner.hideProgress();
  }

  @Override
  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    super.onPageStarted(paramWebView, paramString, paramBitmap);
    this.owner.showProgress();
  }
}
