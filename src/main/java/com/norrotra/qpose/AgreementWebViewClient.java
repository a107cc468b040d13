package com.norrotra.qpose;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AgreementWebViewClient extends WebViewClient {
	final ServiceAgreementFragment fragment;

	AgreementWebViewClient(ServiceAgreementFragment serviceAgreementFragment) {
		this.fragment = serviceAgreementFragment;
	}

	public final void onPageStarted(WebView paramWebView, String paramString,
			Bitmap paramBitmap) {
		super.onPageStarted(paramWebView, paramString, paramBitmap);
	}

	public final void onPageFinished(WebView paramWebView, String paramString) {
		super.onPageFinished(paramWebView, paramString);
		fragment.hideLoading();
	}
}
