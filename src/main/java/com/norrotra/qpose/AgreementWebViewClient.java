/*
 * Watches page loads in the service agreement WebView and hides the owning fragment's loading
 * indicator once a page finishes loading.
 */
package com.norrotra.qpose;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AgreementWebViewClient extends WebViewClient {
	final ServiceAgreementFragment fragment;

	AgreementWebViewClient(ServiceAgreementFragment serviceAgreementFragment) {
		this.fragment = serviceAgreementFragment;
	}

	/**
	 * Only passes the call on to the base class; the loading indicator is left up until
	 * onPageFinished.
	 */
	public final void onPageStarted(WebView view, String url,
			Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		fragment.hideLoading();
	}
}
