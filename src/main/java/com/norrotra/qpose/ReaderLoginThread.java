/*
 * Sends the reader login request on a background thread. The phone number, stored PSAM number and
 * POS sequence are signed with MD5 and sent as query parameters, and the fragment receives the
 * reply under request code 1000. The device type is fixed to "2".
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

final class ReaderLoginThread extends Thread {
    final PhoneTopupFragment host;

    ReaderLoginThread(PhoneTopupFragment host) {
        this.host = host;
    }
    public final void run() {
        String signature = "";
        AppConfig appConfig = AppUtils.getUserInfo();
        String telNo = appConfig.telNo;
        String psamNo = PrefsUtil.getString(this.host.getActivity(), "device_psam_no");
        String sequence = AppUtils.getUserInfo().getPosSn();
        try {
            // psamNo is appended twice because it is also sent as deviceId. If hashing fails, the
            // signature stays empty.
            signature = AppUtils.md5Hex(new StringBuilder(String.valueOf(telNo)).append(psamNo).append(psamNo).append("2").append(sequence).toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("telNo", telNo);
        params.put("psamNo", psamNo);
        params.put("deviceId", psamNo);
        params.put("deviceType", "2");
        params.put("signature", signature);
        HttpUtil.sendRequest(HttpUtil.buildUrl("http://posp.payserver.example:9067/service2/poslogin.htm", params), this.host, 1000);
    }
}
