/*
 * Asks the server to switch the user's settlement mode on a background thread. It picks a switch
 * type from the cached settle mode, signs telNo, type and posSn with MD5, and sends all three
 * parameters with T0ThreeFragment as the callback.
 */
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
        String telNo = AppConfig.telNo;
        String posSn = AppUtils.getUserInfo().getPosSn();
        String switchType;
        // Switch to the other settlement mode.
        if(AppUtils.getUserInfo().getSettleMode() == 2)
            switchType = "handt02autot0";
        else
            switchType = "autot02handt0";
        String signature = "";
        try
        {
            // The type sits between telNo and posSn in the digest input. For mode 2 the input is
            // telNo + "handt02autot0" + posSn.
            signature = AppUtils.md5Hex((new StringBuilder(String.valueOf(telNo))).append(switchType).append(posSn).toString());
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
        hashmap.put("type", switchType);
        hashmap.put("signature", signature);
        // The result arrives as code 1000 in T0ThreeFragment.handleMessage. That case stores the
        // new mode and refreshes.
        HttpUtil.sendRequest(HttpUtil.buildUrl("http://pos-gateway.example:9067/service2/settle/settlemode.htm", hashmap), fragment, 1000);
    }
}
