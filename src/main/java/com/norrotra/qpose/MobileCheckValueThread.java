package com.norrotra.qpose;

import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.CardSession;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 快捷支付: asks the server to send the check code (SMS) to the phone number entered.
 */
final class MobileCheckValueThread extends Thread {
	final QuickPayThreeFragment fragment;

	MobileCheckValueThread(QuickPayThreeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		String telNo = AppConfig.telNo;
		String mobile = CardSession.getInstance().getMobile();
		String signature = "";
		try {
			signature = AppUtils.md5Hex(telNo + mobile + AppUtils.getUserInfo().getPosSn());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("telNo", telNo);
		params.put("mobile", mobile);
		params.put("signature", signature);
		HttpUtil.sendRequest(HttpUtil.buildUrl("http://pay-gateway.example:9067/service2/qpay/getmobilecheckvalue.htm",
				params), fragment, 1084);
	}
}
