/*
 * Sends a device login request on a background thread. It reads the user's phone number, the
 * stored PSAM number and the POS sequence, signs them with an MD5 hex digest, and sends them with
 * the fragment as reply target under request code 1000. The device type is fixed to "4".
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

final class DeviceLoginThread extends Thread {
	final PhoneTopupFragment host;

	DeviceLoginThread(PhoneTopupFragment host) {
		this.host = host;
	}

	public final void run() {
		AppConfig userInfo = AppUtils.getUserInfo();
		String telNo = userInfo.telNo;
		String psamNo = PrefsUtil.getString(host.getActivity(), "device_psam_no");
		String posSn = AppUtils.getUserInfo().getPosSn();
		String signature = "";
		try {
			// psamNo is appended twice because it is also sent as deviceId. If hashing fails, the
			// signature stays empty and the request is still sent.
			signature = AppUtils.md5Hex(new StringBuilder(String.valueOf(telNo))
                    .append(psamNo).append(psamNo).append("4").append(posSn)
                    .toString());
		} catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
			localNoSuchAlgorithmException.printStackTrace();
		} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
			localUnsupportedEncodingException.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("telNo", telNo);
		params.put("psamNo", psamNo);
		params.put("deviceId", psamNo);
		params.put("deviceType", "4");
		params.put("signature", signature);
		String url = HttpUtil.buildUrl(
				"http://posp.payserver.example:9067/service2/poslogin.htm",
				params);
		HttpUtil.sendRequest(url, host,
				1000);
	}
}
