/*
 * Keeps link navigation inside the WebView: each clicked URL is loaded into the same view, and
 * returning true stops other handling.
 */
package com.norrotra.qpose;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ShareRulesWebViewClient extends WebViewClient {
	final ShareRulesActivity shareRulesActivity;

	ShareRulesWebViewClient(ShareRulesActivity activity) {
		this.shareRulesActivity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
