package com.norrotra.qpose;

import android.os.Bundle;
import android.os.Message;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * 注册: SplashFragment's register button opens it.
 */
public class RegistrationActivity extends SherlockFragmentActivity implements ActivityMessageCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
	}

	@Override
	public void dispatch(Message msg) {
	}
}
