package com.norrotra.qpose;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.data.KeyInfo;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.PrefsUtil;
import com.norrotra.qpose.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录: shows SplashFragment (log in, register, test account) first, or the login form at once
 * with the extra step_key 1. After a login it opens MainActivity, or, with the extra get_result,
 * returns RESULT_OK to the screen that asked for it.
 */
public class LoginActivity extends SherlockFragmentActivity implements ActivityMessageCallback,
		HttpUtil.HttpCallback {

	/** The test account of SplashFragment's test-login button. */
	static final String TEST_TEL_NO = "13800138000";
	static final String TEST_PASSWORD = "123456";

	String telNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.login_content, getIntent().getIntExtra("step_key", 0) == 1
							? new LoginFormFragment() : new SplashFragment()).commit();
		}
	}

	@Override
	public void dispatch(Message msg) {
		switch (msg.what) {
		case 1007:
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.login_content, new LoginFormFragment()).addToBackStack(null).commit();
			break;
		case 1010:
			login(TEST_TEL_NO, TEST_PASSWORD);
			break;
		default:
			break;
		}
	}

	/** Sends the phone number and password; an empty one is refused before any request. */
	final void login(String phone, String password) {
		if (StringUtils.isEmpty(phone)) {
			AppUtils.showToast(this, "请输入手机号");
			return;
		}
		if (StringUtils.isEmpty(password)) {
			AppUtils.showToast(this, "请输入密码");
			return;
		}
		telNo = phone;
		Map<String, String> params = new HashMap<String, String>();
		params.put("telNo", phone);
		params.put("password", password);
		AppUtils.showProgressDialogWithResId(this, R.string.loading, false);
		HttpUtil.sendRequest(HttpUtil.buildUrl("http://posp.example:9067/service2/login.htm", params), this, 1000);
	}

	@Override
	public void handleMessage(Message msg) {
		AppUtils.dismissProgressDialog();
		HttpResponse response = (HttpResponse) msg.obj;
		KeyInfo info = response == null ? null : AppUtils.parseLoginResponse(response.getBody());
		if (info == null) {
			AppUtils.showToast(this, getString(R.string.web_error));
			return;
		}
		if (!info.isSuccess()) {
			AppUtils.showToast(this, info.getMessage());
			return;
		}
		AppConfig.telNo = telNo;
		PrefsUtil.putBoolean(this, "IsActivity", AppUtils.parseJsonObject(response.getBody()).optBoolean("isActivity"));
		AgentInfoActivity.loginInfo = info;
		AppConfig user = AppUtils.getUserInfo();
		user.setPosSn(info.getKeyAddress());
		user.setMerchantId(info.getMerchantId());
		user.setMerchantName(info.getMerchantName());
		user.setAccountName(info.getMerchantName());
		user.setPosNum(info.getPosNum());
		user.setBankAccount(info.getBankAccount());
		user.setBankAccountName(info.getBankAccountName());
		user.setBankName(info.getBankName());
		user.setMaxAmount(info.getMaxAmount());
		user.setDayAmount(info.getDayAmount());
		user.setMonthAmount(info.getMonthAmount());
		user.setSettleId(info.getSettleId());
		user.setSettleAmount(info.getSettleAmount());
		user.setSettleTime(info.getSettleTime());
		user.setSettleStatus(info.getSettleStatus());
		user.setSettleRemark(info.getSettleRemark());
		if (getIntent().getStringExtra("get_result") != null) {
			setResult(RESULT_OK);
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}
}
