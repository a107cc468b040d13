package com.norrotra.qpose;

import android.os.Bundle;
import android.os.Message;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * 登录: shows SplashFragment (log in, register, test account) first.
 */
public class LoginActivity extends SherlockFragmentActivity implements ActivityMessageCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.login_content, new SplashFragment()).commit();
		}
	}

	@Override
	public void dispatch(Message msg) {
	}
}
