/*
 * Keeps link navigation inside the WebView, showing the activity's progress bar when a link is
 * followed and hiding it when any page finishes.
 */
package com.zenrelin.huoqibao.common;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebActivityClient extends WebViewClient{
    final WebActivity activity;
    WebActivityClient(WebActivity webActivity) {
        activity=webActivity;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.progressBar.setVisibility(View.VISIBLE);
        view.loadUrl(url);
        // True marks the URL as handled here, since the load above was already issued.
        return true;

    }
    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
    }
}
