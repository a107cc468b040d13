/*
 * Loads the trade history list for T0ThreeFragment on a background thread. It builds the same
 * telNo plus posSn MD5 signature as the other request threads, and sends telNo and signature as
 * query parameters.
 */
package com.norrotra.qpose.fragment;

import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

final class HistoryThread extends Thread
{

    final T0ThreeFragment fragment;

    HistoryThread(T0ThreeFragment t0threefragment)
    {
        fragment = t0threefragment;
    }

    @Override
    public final void run()
    {
        String posSn = AppUtils.getUserInfo().getPosSn();
        AppUtils.getUserInfo();
        String telNo = AppConfig.telNo;
        String signature = "";
        // Signature over the phone number followed by the signing key.
        try
        {
            // The input is telNo then posSn, with no separator. If hashing fails, the request is
            // still sent with an empty signature.
            signature = AppUtils.md5Hex((new StringBuilder(String.valueOf(telNo))).append(posSn).toString());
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
        hashmap.put("signature", signature);
        // Code 1021 is the T0ThreeFragment.handleMessage case that fills the list and the totals.
        HttpUtil.sendRequest(HttpUtil.buildUrl("http://pos-gateway.example:9067/service2/settle/getwithdrawtradelist.htm", hashmap), fragment, 1021);
    }
}
