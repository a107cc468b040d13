package com.norrotra.qpose;

import android.os.Bundle;
import android.os.Message;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.DeviceSettings;
import com.norrotra.qpose.util.HttpUtil;

/**
 * 完善商户信息: RegisterFragment's form for the logged-in merchant, loaded from the server (extra
 * USER true: MerchantFragment) or from the current user info (false: VictoryActivity); once valid
 * (1000) it is sent as the merchant's data.
 */
public class RegCompleteInfoActivity extends SherlockFragmentActivity implements ActivityMessageCallback,
		HttpUtil.HttpCallback {

	RegisterFragment registerFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		RegisterFragment.regState = getIntent().getBooleanExtra("USER", false) ? 1 : 2;
		registerFragment = new RegisterFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.login_content, registerFragment)
				.commitAllowingStateLoss();
	}

	@Override
	public void dispatch(Message msg) {
		switch (msg.what) {
		case 1000:
			registerFragment.showLoading(R.string.loading, false);
			RegistrationActivity.sendUserInfo("updateuserinfo", AppConfig.telNo, DeviceSettings.getInstance(), this,
					1000);
			break;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		registerFragment.hideLoading();
		RegistrationActivity.showResult(this, msg);
	}
}
