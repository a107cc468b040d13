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
		AppConfig localUserInfo = AppUtils.getUserInfo();
		String str1 = localUserInfo.telNo;
		String str2 = PrefsUtil.getString(host.getActivity(), "device_psam_no");
		String str3 = AppUtils.getUserInfo().getPosSn();
		String str4 = "";
		try {
			str4 = AppUtils.md5Hex(new StringBuilder(String.valueOf(str1))
                    .append(str2).append(str2).append("4").append(str3)
                    .toString());
		} catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
			localNoSuchAlgorithmException.printStackTrace();
		} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
			localUnsupportedEncodingException.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("telNo", str1);
		params.put("psamNo", str2);
		params.put("deviceId", str2);
		params.put("deviceType", "4");
		params.put("signature", str4);
		String url = HttpUtil.buildUrl(
				"http://posp.payserver.example:9067/service2/poslogin.htm",
				params);
		HttpUtil.sendRequest(url, host,
				1000);
	}
}
