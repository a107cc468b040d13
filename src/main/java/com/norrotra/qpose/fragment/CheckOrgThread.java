package com.norrotra.qpose.fragment;

import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

final class CheckOrgThread extends Thread
{

    final T0OneFragment fragment;

    CheckOrgThread(T0OneFragment t0onefragment)
    {
        fragment = t0onefragment;
    }

    @Override
    public final void run()
    {
        AppUtils.getUserInfo();
        String s = AppConfig.telNo;
        String s1 = AppUtils.getUserInfo().getPosSn();
        String s2 = "";
        // Signature over the phone number followed by the signing key.
        try
        {
            s2 = AppUtils.md5Hex((new StringBuilder(String.valueOf(s))).append(s1).toString());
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
        hashmap.put("signature", s2);
        HttpUtil.sendRequest(HttpUtil.buildUrl("http://pos-gateway.example:9067/service2/settle/checkorg.htm", hashmap), fragment, 1000);
    }
}
