/*
 * Background thread that asks the payment gateway for the transfer fee of a card number and
 * amount. It signs the request with the MD5 hex of phone number, card number, amount and the POS
 * serial from the user info. It puts the four values in the query string and hands the URL to
 * HttpUtil, which reports back to the TransferFragment under what code 1085.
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
 * 交易手续费查询后台线程
 */
final class FeeQueryThread extends Thread {

    final TransferFragment transferFragment;
    private final String amount;
    private final String cardNo;
    

    FeeQueryThread(TransferFragment transferFragment,String cardNo, String amount) {
        this.transferFragment = transferFragment;
        this.cardNo = cardNo;
        this.amount = amount;
    }

    @Override
    public final void run() {

        String telno=AppConfig.telNo;
        String traceNo = AppUtils.getUserInfo().getPosSn();
        // If hashing throws, the signature stays empty and the request is still sent.
        String signature="";
        try {
            // The signed fields are joined with no separators in this order: phone, card, amount,
            // POS serial.
            signature = AppUtils.md5Hex(telno + cardNo + amount + traceNo);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("telNo", telno);
        extra.put("asn", cardNo);
        extra.put("amount", amount);
        extra.put("signature", signature);
        String url = "http://pay-gateway.example:9067/service2/getc2cfee.htm";
        String finalUrl = HttpUtil.buildUrl(url, extra);
        HttpUtil.sendRequest(finalUrl, transferFragment, 1085);

    }
}
