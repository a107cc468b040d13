package com.norrotra.qpose;

import android.os.Looper;

import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.PrefsUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

final class PosLoginThread4 extends Thread {
	final BalanceFragment aBalanceFragment;

	PosLoginThread4(BalanceFragment balanceFragment) {
		this.aBalanceFragment = balanceFragment;
	}

	public final void run() {

		Looper.prepare();

		AppUtils.getUserInfo();
		String str1 = AppConfig.telNo; // 登录帐号

		String str2 = PrefsUtil.getString(
				this.aBalanceFragment.getActivity(), "device_psam_no");

		String str4 = AppUtils.getUserInfo().getPosSn();

		String signature = "";
		try {
			signature = AppUtils.md5Hex(new StringBuilder(String
					.valueOf(str1)).append(str2).append(str2).append("4")
					.append(str4).toString());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("telNo", str1);
		paramMap.put("psamNo", str2);
		paramMap.put("deviceId", str2);
		paramMap.put("deviceType", "4");
		paramMap.put("signature", signature);
		HttpUtil.sendRequest(HttpUtil
				.buildUrl("http://posp.gateway.example:9067/service2/poslogin.htm",
						paramMap), aBalanceFragment, 1000);
		Looper.loop();
	}
}
