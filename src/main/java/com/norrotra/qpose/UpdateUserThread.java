package com.norrotra.qpose;

import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.CardSession;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证 (quick pay in modes "2" and "2.5"): the card holder's name and ID number, verified by the
 * payment, become the merchant's own (updateuserinfo); the fragment goes on (1093) in any case.
 */
final class UpdateUserThread extends Thread {
	final QuickPayThreeFragment fragment;

	UpdateUserThread(QuickPayThreeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		String telNo = AppConfig.telNo;
		String name = CardSession.getInstance().getCardholderName();
		String idNo = CardSession.getInstance().getIdNo();
		String signature = "";
		try {
			signature = AppUtils.md5Hex(telNo + name + idNo + AppUtils.getUserInfo().getPosSn());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("telNo", telNo);
		params.put("name", URLEncoder.encode(name));
		params.put("idno", idNo);
		params.put("signature", signature);
		HttpUtil.sendRequest(HttpUtil.buildUrl("http://pay-gateway.example:9067/service2/updateuserinfo.htm", params),
				fragment, 1093);
	}
}
