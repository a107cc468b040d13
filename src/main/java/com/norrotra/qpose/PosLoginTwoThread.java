/*
 * Sends the reader login request to the server from a background thread. It collects the phone
 * number, the saved PSAM number and the POS serial, and signs them with an MD5 hex digest. It then
 * hands a URL built from the parameters, with the fragment and 1000, to HttpUtil.sendRequest. The
 * device type sent here is "2".
 */
package com.norrotra.qpose;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.PrefsUtil;

final class PosLoginTwoThread extends Thread {
	final TransferInfoFragment host;
	
	PosLoginTwoThread(TransferInfoFragment fragment) {
		host = fragment;
	}
	
	@Override
	public void run() {
		String counter = "";
		String deviceId = "";
		String deviceType = "2";
		AppUtils.getUserInfo();
		String phoneNum = AppConfig.telNo;
		
		String psamNo = PrefsUtil.getString(host.getActivity(), "device_psam_no");
		// The saved PSAM number serves as both psamNo and deviceId, so it appears twice in the
		// signed string.
		deviceId = counter = psamNo;
		String traceNo = AppUtils.getUserInfo().getPosSn();
		String signature = "";
		try {
			// The signed string is phone, PSAM, PSAM, device type and serial, joined with no
			// separators; the serial is signed but not sent as a parameter.
			StringBuilder sb = new StringBuilder();
			sb.append(phoneNum);
			sb.append(counter);
			sb.append(deviceId);
			sb.append(deviceType);
			sb.append(traceNo);
			signature = AppUtils
					.md5Hex(sb.toString());
		} catch (NoSuchAlgorithmException e) {
			// If hashing fails, the exception is only printed and the request still goes out with
			// an empty signature.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Map<String,String> params=new HashMap<String, String>();
		params.put("telNo", phoneNum);
		params.put("psamNo", counter);
		params.put("deviceId", deviceId);
		params.put("deviceType", deviceType);
		params.put("signature", signature);
		
		HttpUtil.sendRequest(HttpUtil.buildUrl("http://posp.example:9067/service2/poslogin.htm", params), host, 1000);
	}
}
