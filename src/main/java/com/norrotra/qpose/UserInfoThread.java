package com.norrotra.qpose;

import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取用户信息: the logged-in merchant's data; the reply goes to RegisterFragment as 1091.
 */
final class UserInfoThread extends Thread {
	final RegisterFragment fragment;

	UserInfoThread(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		String signature = null;
		try {
			signature = AppUtils.md5Hex(AppConfig.telNo + AppUtils.getUserInfo().getPosSn());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("telNo", AppConfig.telNo);
		params.put("signature", signature);
		String url = HttpUtil.buildUrl("http://pos.payment.example:9067/service2/getuserinfo.htm", params);
		HttpUtil.sendRequest(url, fragment, 1091);
	}
}
