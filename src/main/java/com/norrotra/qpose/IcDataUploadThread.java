package com.norrotra.qpose;

import java.util.HashMap;
import java.util.Map;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.PrefsUtil;

/**
 * The chip card's answer to the trade (reader type 11) goes to the server (uploadicdata); the
 * request is kept in ICBACK until the server takes it (CardPaymentFragment's 1057 clears it).
 */
class IcDataUploadThread extends Thread {
	final CardPaymentFragment fragment;
	final String icData;
	String result = "0";

	IcDataUploadThread(CardPaymentFragment fragment, String icData) {
		this.fragment = fragment;
		this.icData = icData == null ? "" : icData;
	}

	@Override
	public final void run() {
		String signature = "";
		try {
			signature = AppUtils.md5Hex(fragment.telNo + fragment.psamNo + result + "" + icData + "11"
					+ fragment.tradeId + fragment.signPosSn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("telNo", fragment.telNo);
		params.put("psamNo", fragment.psamNo);
		params.put("result", result);
		params.put("resultScript", "");
		params.put("icData", icData);
		params.put("deviceType", "11");
		params.put("tradeId", fragment.tradeId);
		params.put("signature", signature);
		String url = HttpUtil.buildUrl("http://posp.payment.example:9067/service2/uploadicdata.htm", params);
		PrefsUtil.putString(fragment.getActivity(), "ICBACK", url);
		HttpUtil.sendRequest(url, fragment, 1057);
	}
}
