/*
 * Sends a reader login for device type "2": it takes the phone number from AppConfig, the PSAM
 * number saved under "device_psam_no" and the user's POS serial, signs them, and sends them
 * through HttpUtil with request code 1000 so the reply reaches the fragment. The PSAM number is
 * sent both as psamNo and as deviceId.
 */
package com.norrotra.qpose;

import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.PrefsUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备登录请求（设备类型2）
 */
final class PosLoginType2Thread extends Thread {
    final RepayInfoFragment fragment;

    PosLoginType2Thread(RepayInfoFragment repayInfoFragment) {
        this.fragment = repayInfoFragment;
    }

    @Override
    public final void run() {
        AppUtils.getUserInfo();
        String telNo = AppConfig.telNo;
        String psamNo = PrefsUtil.getString(this.fragment.getActivity(), "device_psam_no");
        String signSource = AppUtils.getUserInfo().getPosSn();
        String signature = "";
        try {
            // The signed string is telNo, psamNo twice, "2", then the POS serial; on a hashing
            // failure the signature stays empty and the request still goes out.
            signature = AppUtils.md5Hex(telNo + psamNo + psamNo + "2" + signSource);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map map = new HashMap();
        map.put("telNo", telNo);
        map.put("psamNo", psamNo);
        map.put("deviceId", psamNo);
        map.put("deviceType", "2");
        map.put("signature", signature);
        HttpUtil.sendRequest(HttpUtil.buildUrl(
                "http://posp.example:9067/service2/poslogin.htm", map), this.fragment, 1000);
    }
}
