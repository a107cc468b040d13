/*
 * Background thread that requests a WeChat payment for the fragment's amount and the given code.
 * It writes the phone number, the POS serial as token and an MD5 hex signature onto the
 * AmountInputFragment itself. It then builds a query from phone, signature, amount and code and
 * lets HttpUtil deliver the reply to the fragment under what 1102.
 */
package com.norrotra.qpose;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;

/**
 * 微信支付
 */
final class WxPayThread extends Thread {
    final AmountInputFragment fragment;
    private final String wxCard;

    WxPayThread(AmountInputFragment fragment, String wxcode) {
        this.fragment = fragment;
        this.wxCard = wxcode;
    }

    @Override
    public final void run() {

        this.fragment.telNo = AppConfig.telNo;
        this.fragment.token = AppUtils.getUserInfo().getPosSn();
        // The signature covers phone, amount, code and token joined in that order; if hashing
        // fails, whatever signature the fragment already held is sent.
        try {
            fragment.signature = AppUtils.md5Hex(this.fragment.telNo + this.fragment.amount + this.wxCard
                    + this.fragment.token);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("telNo", this.fragment.telNo);
        extra.put("signature", this.fragment.signature);
        extra.put("amount", this.fragment.amount);
        extra.put("wxcard", this.wxCard);
        String url = "http://pay-gateway.example:9067/service2/wx/wxpay.htm";
        String finalUrl = HttpUtil.buildUrl(url, extra);
        HttpUtil.sendRequest(finalUrl, fragment, 1102);

    }
}
