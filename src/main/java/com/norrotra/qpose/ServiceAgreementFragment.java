/*
 * Shows the bundled service agreement page from the app's assets in a WebView, keeping a loading
 * indicator up until AgreementWebViewClient reports that the page has finished.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 服务协议
 * 
 */
public final class ServiceAgreementFragment extends BaseFragment {

	ActivityMessageCallback hostActivity;
	WebView webView;
	
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ActivityMessageCallback, or this cast throws
		// ClassCastException at attach time.
		hostActivity = (ActivityMessageCallback) activity;
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle savedInstanceState) {
		View view = layoutInflater.inflate(R.layout.service_agreement, null);
		webView = (WebView) view.findViewById(R.id.service_argeement);
		AgreementWebViewClient agreementWebViewClient = new AgreementWebViewClient(this);
		webView.setWebViewClient(agreementWebViewClient);
		// Shown before loadUrl so that onPageFinished has an indicator to hide.
		showLoading(R.string.loading, false);
		webView.loadUrl("file:///android_asset/aggrent_service.htm");
		return view;
	}
}
