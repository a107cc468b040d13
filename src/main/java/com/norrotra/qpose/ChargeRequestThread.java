/*
 * Submits the phone top-up charge on a background thread. It signs the fragment's collected fields
 * with an MD5 hex digest, puts them in a query map, and sends the request with the fragment as the
 * reply target under request code 1089. The pay handler must fill those fields before the thread
 * starts.
 */
package com.norrotra.qpose;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;

final class ChargeRequestThread extends Thread {
	final PhoneTopupFragment host;

	ChargeRequestThread(PhoneTopupFragment host) {
		this.host = host;
	}

	public final void run() {
		// If hashing throws, the stack trace is printed and the request still goes out with an
		// empty signature.
		String str1 = "";
		try {
			// The fields are concatenated in this fixed order. StringBuilder and String.valueOf
			// turn any null field into the text "null".
			str1 = AppUtils.md5Hex(new StringBuilder(String
                    .valueOf(host.telNo)).append(host.topupTelNo).append(host.amount)
                    .append(host.realAmount).append(host.track).append(host.pin)
                    .append(host.psamNo).append(host.posSn).append(
                            host.merchantNo).append("")
                    .append(host.extraInfo).toString());
		} catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
			localNoSuchAlgorithmException.printStackTrace();
		} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
			localUnsupportedEncodingException.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		// deviceType carries merchantNo, which the pay handler sets to "2" or "3" depending on the
		// reader path that ran.
		params.put("deviceType", host.merchantNo);
		params.put("track", host.track);
		params.put("amount", host.amount);
		params.put("topupTelNo", host.topupTelNo);
		params.put("psamNo", host.psamNo);
		params.put("realAmount", host.realAmount);
		params.put("posSn", host.posSn);
		params.put("pin", host.pin);
		params.put("telNo", host.telNo);
		params.put("data55", "");
		params.put("signature", str1);
		String url = HttpUtil.buildUrl(
				"http://posp.payserver.example:9067/service2/charge.htm",
				params);
		HttpUtil.sendRequest(url, host,
				1089);
	}
}
