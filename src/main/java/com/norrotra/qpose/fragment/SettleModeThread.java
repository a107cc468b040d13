package com.norrotra.qpose.fragment;

import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

final class SettleModeThread extends Thread
{

    final T0ThreeFragment fragment;

    SettleModeThread(T0ThreeFragment t0threefragment)
    {
        fragment = t0threefragment;
    }

    @Override
    public final void run()
    {
        AppUtils.getUserInfo();
        String s = AppConfig.telNo;
        String s1 = AppUtils.getUserInfo().getPosSn();
        String s2;
        // Switch to the other settlement mode.
        if(AppUtils.getUserInfo().getSettleMode() == 2)
            s2 = "handt02autot0";
        else
            s2 = "autot02handt0";
        String s3 = "";
        try
        {
            s3 = AppUtils.md5Hex((new StringBuilder(String.valueOf(s))).append(s2).append(s1).toString());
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
        hashmap.put("type", s2);
        hashmap.put("signature", s3);
        HttpUtil.sendRequest(HttpUtil.buildUrl("http://pos-gateway.example:9067/service2/settle/settlemode.htm", hashmap), fragment, 1000);
    }
}
