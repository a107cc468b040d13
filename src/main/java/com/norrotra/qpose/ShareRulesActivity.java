package com.norrotra.qpose;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * 活动规则: a web page (extra url) under a title (extra title).
 */
public class ShareRulesActivity extends Activity implements View.OnClickListener {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_rules_layout);
		((TextView) findViewById(R.id.tv_share_rules_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.img_share_rules_back).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.web_share_rules);
		webView.setWebViewClient(new ShareRulesWebViewClient(this));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
}
