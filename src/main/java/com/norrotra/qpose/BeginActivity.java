package com.norrotra.qpose;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

/**
 * 启动页: shows the splash for a moment, then GuideRedirectHandler opens the guide on a first
 * run, or the login screen once the guide was finished.
 */
public class BeginActivity extends Activity {

	Handler redirectHandler = new GuideRedirectHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.begin_activity);
		CrashHandler.getInstance().init(getApplicationContext());
		new SplashDelayThread(this).start();
	}
}
