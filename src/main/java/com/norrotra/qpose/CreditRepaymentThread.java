/*
 * Submits a credit-card repayment from the values the fragment has already collected: it signs
 * them with an MD5 hex digest, stores that in fragment.signature, and sends them as URL parameters
 * through HttpUtil with request code 1088, with the fragment as the target of the response.
 * batchNo is sent under the key deviceType, so the "2" or "3" set by PosMessageHandler2 tells the
 * two card-reading paths apart.
 */
package com.norrotra.qpose;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 提交信用卡还款信息
 */
final class CreditRepaymentThread extends Thread {
    final RepayInfoFragment fragment;

    CreditRepaymentThread(RepayInfoFragment repayInfoFragment) {
        this.fragment = repayInfoFragment;
    }

    @Override
    public final void run() {
        String telNo = this.fragment.telNo;
        String cardSn = this.fragment.cardNo;
        String amount = this.fragment.amount;
        String cardholderName = this.fragment.cardholderName;
        String trackData = this.fragment.trackData;
        String pinBlock = this.fragment.pinBlock;
        String psamNo = this.fragment.psamNo;
        String posSn = this.fragment.posSn;
        String batchNo = this.fragment.batchNo;
        String data55 = "";
        String serviceFee = this.fragment.serviceFee;
        String bankCode = this.fragment.bankCode;
        String signSource = this.fragment.signSource;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // The signature covers these thirteen values in exactly this order, with data55 always
            // empty here; a null field is appended as the text "null", and reordering any of them
            // changes the digest.
            stringBuilder.append(telNo).append(cardSn).append(amount).append(
                    cardholderName).append(trackData).append(pinBlock).append(psamNo).append(posSn).append(
                    batchNo).append(data55).append(serviceFee).append(bankCode).append(signSource);
            this.fragment.signature = AppUtils.md5Hex(stringBuilder.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map hashMap = new HashMap();
        hashMap.put("deviceType", this.fragment.batchNo);
        hashMap.put("asn", cardSn);
        hashMap.put("name", URLEncoder.encode(cardholderName));
        hashMap.put("track", trackData);
        hashMap.put("amount", amount);
        hashMap.put("psamNo", psamNo);
        hashMap.put("fee", serviceFee);
        hashMap.put("bankCode", bankCode);
        hashMap.put("posSn", posSn);
        hashMap.put("pin", pinBlock);
        hashMap.put("telNo", telNo);
        hashMap.put("data55", data55);
        hashMap.put("signature", this.fragment.signature);
        HttpUtil.sendRequest(HttpUtil.buildUrl(
                "http://posp.example:9067/service2/creditcardrepayment.htm", hashMap), this.fragment, 1088);
    }
}
