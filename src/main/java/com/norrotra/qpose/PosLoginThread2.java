/*
 * Builds a signed POS login request for device type "2" on a background thread, using the stored
 * account number, the saved PSAM number and the POS serial. It then hands the finished URL to
 * HttpUtil, with the balance fragment as the reply target and request code 1000.
 */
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

final class PosLoginThread2 extends Thread {
	final BalanceFragment fragment;

	PosLoginThread2(BalanceFragment balanceFragment) {
		this.fragment = balanceFragment;
	}

	public final void run() {

		Looper.prepare();

		AppUtils.getUserInfo();
		String telNo = AppConfig.telNo; // 登录帐号

		String psamNo = PrefsUtil.getString(this.fragment.getActivity(), "device_psam_no");

		String posSn = AppUtils.getUserInfo().getPosSn();

		// If hashing throws, the exception is only printed and the request goes out with this
		// empty signature.
		String signature = "";
		try {
			// Hash input order is telNo, psamNo twice, the type "2", then posSn, so "T", "P" and
			// "S" give "TPP2S".
			signature = AppUtils.md5Hex(new StringBuilder(String.valueOf(telNo)).append(psamNo).append(psamNo).append("2").append(posSn).toString());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Map<String, String> paramMap = new HashMap<String,String>();
		paramMap.put("telNo", telNo);
		paramMap.put("psamNo", psamNo);
		paramMap.put("deviceId", psamNo);
		paramMap.put("deviceType", "2");
		paramMap.put("signature", signature);
		HttpUtil.sendRequest(HttpUtil.buildUrl("http://posp.gateway.example:9067/service2/poslogin.htm", paramMap), fragment, 1000);
		// The reply goes to the main thread, so nothing comes to this looper: it ends at once.
		Looper.myLooper().quitSafely();
		Looper.loop();
	}
}
