/*
 * Background thread that asks the server for the user's latest settlement record, signing the
 * request with an MD5 of the phone number and POS serial; MerchantFragment handles the reply under
 * code 1034.
 */
package com.norrotra.qpose;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

final class LastSettleInfoThread extends Thread {
	final MerchantFragment merchantFragment;

	LastSettleInfoThread(MerchantFragment fragment) {
		this.merchantFragment = fragment;
	}

	@Override
	public final void run() {
		String md5 = null;
		try {
			AppUtils.getUserInfo().getPosSn();
			// The hash input is telNo followed directly by the POS serial; if hashing throws, md5
			// stays null and goes into the map as null.
			md5 = AppUtils.md5Hex(AppUtils.getUserInfo().telNo + AppUtils.getUserInfo().getPosSn());

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("telNo", AppUtils.getUserInfo().telNo);
		map.put("signature", md5);
		String url = HttpUtil.buildUrl("http://pos.payment.example:9067/service2/getlastsettleinfo.htm", map);
		HttpUtil.sendRequest(url, merchantFragment, 1034);
	}
}
