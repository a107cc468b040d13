/*
 * Runs off the UI thread to ask the server which card details the entered card needs. It signs the
 * phone number, card number, pay type and POS serial with MD5 and sends them as query parameters.
 * HttpUtil then delivers the response to the fragment under code 1008.
 */
package com.norrotra.qpose;

import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.CardSession;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

final class CheckDataThread extends Thread {
		final QuickPayOneFragment fragment;
		
		CheckDataThread(QuickPayOneFragment fragment) {
			this.fragment = fragment;
		}
		
		public void run(){
			AppUtils.getUserInfo();
			String telNo = AppConfig.telNo;
			String pan = fragment.cardEdit.getText().toString().trim();
			String signString = AppUtils.getUserInfo().getPosSn();
			String code = "";
			String type = CardSession.getInstance().getPayType();
			try {
				// The signature covers telNo, pan, type and POS serial in this order. If hashing
				// throws, code stays the empty string and is still sent as the signature.
				code = AppUtils.md5Hex(telNo+pan+type+signString);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("telNo", telNo);
			params.put("pan", pan);
			params.put("type", type);
			params.put("signature", code);
			String url = HttpUtil.buildUrl(
					"http://pay-gateway.example:9067/service2/qpay/getcheckdata.htm",
					params);
			HttpUtil.sendRequest(url, fragment, 1008);
		}
	}
