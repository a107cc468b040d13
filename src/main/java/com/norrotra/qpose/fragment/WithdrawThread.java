/*
 * Requests the withdrawal of one trade on a background thread. It signs telNo, the trade id and
 * posSn with MD5, sends telNo, tradeId and signature as query parameters, and reports back to
 * T0ThreeFragment.
 */
package com.norrotra.qpose.fragment;

import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

final class WithdrawThread extends Thread
{

    final T0ThreeFragment fragment;
    private final String tradeId;

    WithdrawThread(T0ThreeFragment t0threefragment, String tradeId)
    {
        fragment = t0threefragment;
        this.tradeId = tradeId;
    }

    @Override
    public final void run()
    {
        AppUtils.getUserInfo();
        String telNo = AppConfig.telNo;
        String posSn = AppUtils.getUserInfo().getPosSn();
        String signature = "";
        // Signature over the phone number, the trade id and the signing key.
        try
        {
            // The trade id sits between telNo and posSn, so for tradeId "T1" the input is telNo +
            // "T1" + posSn. A null id enters as "null". If hashing fails, the request still goes
            // out with an empty signature.
            signature = AppUtils.md5Hex((new StringBuilder(String.valueOf(telNo))).append(tradeId).append(posSn).toString());
        }
        catch(NoSuchAlgorithmException nosuchalgorithmexception)
        {
            nosuchalgorithmexception.printStackTrace();
        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            unsupportedencodingexception.printStackTrace();
        }
        Map hashmap = new HashMap();
        hashmap.put("telNo", telNo);
        hashmap.put("tradeId", tradeId);
        hashmap.put("signature", signature);
        // Code 1001 is the T0ThreeFragment case that reloads the list on success or shows the
        // server message.
        HttpUtil.sendRequest(HttpUtil.buildUrl("http://pos-gateway.example:9067/service2/settle/withdraw.htm", hashmap), fragment, 1001);
    }
}
