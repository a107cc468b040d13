/*
 * Queries the first page of settlement records on a background thread. It signs the account, PSAM
 * number, empty date range, paging values and POS serial with MD5, then sends them to the
 * settlement endpoint with the activity as the reply target and request code 0.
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
 * 查询结算
 */
final class SettlementQueryThread extends Thread {
	final SettlementActivity activity;
	SettlementQueryThread(SettlementActivity settlementActivity) {
		this.activity = settlementActivity;
	}

	public final void run() {
		AppUtils.getUserInfo();
		String telNo = AppConfig.telNo; // 登录帐号
		// Falls back to an empty string when no PSAM number has been saved.
		String psamNo =  PrefsUtil.getString(this.activity, "device_psam_no","");
		// Paging is fixed: start at record 0, return at most 10 records, with no date filter.
		String start = "0";
		String maxResult = "10";
		String startDate = "";
		String endDate = "";
		// The POS serial enters only the signature as a session key; it is not sent as a
		// parameter.
		String sessionKey = AppUtils.getUserInfo().getPosSn();
		// Stays null if hashing throws, so a null value then goes into the map under signature.
		String signature = null;// 生成签名
		try {
			signature = AppUtils.md5Hex(new StringBuilder(String.valueOf(telNo))
					.append(psamNo).append(startDate).append(endDate)
					.append(start).append(maxResult).append(sessionKey)
					.toString());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		Map <String,String> paramMap = new HashMap<String, String>();
		paramMap.put("telNo", telNo);
		paramMap.put("psamNo", psamNo);
		paramMap.put("signature", signature);
		paramMap.put("start", start);
	    paramMap.put("maxResult", maxResult);
		paramMap.put("startDate", startDate);
		paramMap.put("endDate", endDate);
		
		HttpUtil.sendRequest(HttpUtil.buildUrl("http://posp.gateway.example:9067/service2/settleinfo.htm", paramMap), activity, 0);
	}
}
