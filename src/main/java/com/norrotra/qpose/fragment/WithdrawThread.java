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

    WithdrawThread(T0ThreeFragment t0threefragment, String s)
    {
        fragment = t0threefragment;
        tradeId = s;
    }

    @Override
    public final void run()
    {
        AppUtils.getUserInfo();
        String s = AppConfig.telNo;
        String s1 = AppUtils.getUserInfo().getPosSn();
        String s2 = "";
        // Signature over the phone number, the trade id and the signing key.
        try
        {
            s2 = AppUtils.md5Hex((new StringBuilder(String.valueOf(s))).append(tradeId).append(s1).toString());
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
        hashmap.put("telNo", s);
        hashmap.put("tradeId", tradeId);
        hashmap.put("signature", s2);
        HttpUtil.sendRequest(HttpUtil.buildUrl("http://pos-gateway.example:9067/service2/settle/withdraw.htm", hashmap), fragment, 1001);
    }
}
