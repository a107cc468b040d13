/*
 * Defines two-character progress codes for device, server and user-input stages and maps each to
 * Chinese prompt text, with codes lacking an entry mapping to an empty string.
 */
package com.landicorp.mism35.trans.baseClass;

import java.util.HashMap;

public class ProgressTips {
	public static final String NOTHING                     = "00";
	public static final String DEVICE_CONNECTED            = "01";
	public static final String CONNECTTING_POSP            = "10";
	public static final String CONNECT_POSP_SUCCESS        = "11";
	public static final String SENDING_POSP                = "12";
	public static final String SEND_POSP_SUCCESS           = "13";
	public static final String RECVING_POSP                = "14";
	public static final String RECV_POSP_SUCCESS           = "15";
	public static final String WAITTING_CARD               = "C0";
	public static final String WAITTING_USER_CONFIRM       = "CF";
	public static final String WAITTING_USER_INPUT_PASSWORD= "E0";
	public static final String WAITTING_REINPUT_PASSWORD   = "E1";
	public static final String WAITTING_USER_INPUT		   = "E3";

	/**
	 * Raw map from code to description, filled once in the static block; its null key holds the
	 * fallback text.
	 */
	private static HashMap tipsDesc = new HashMap();
	
	static {
		tipsDesc.put(DEVICE_CONNECTED, "设备插入");
		tipsDesc.put(CONNECTTING_POSP, "连接服务器");
		tipsDesc.put(CONNECT_POSP_SUCCESS, "连接服务器成功");
		tipsDesc.put(SENDING_POSP, "向服务器发送数据");
		tipsDesc.put(SEND_POSP_SUCCESS, "发送成功");
		tipsDesc.put(RECVING_POSP, "接收服务器返回");
		tipsDesc.put(RECV_POSP_SUCCESS, "接收成功");

		tipsDesc.put(WAITTING_CARD, "等待用户出示卡片");
		tipsDesc.put(WAITTING_USER_CONFIRM, "等待用户确认");
		tipsDesc.put(WAITTING_USER_INPUT_PASSWORD, "等待用户输入密码");
		tipsDesc.put(WAITTING_REINPUT_PASSWORD, "密码错误，请重新输入");
		tipsDesc.put(WAITTING_USER_INPUT, "等待用户输入");

		// HashMap allows a null key; it holds the empty string returned for unknown codes,
		// including NOTHING, which has no entry of its own.
		tipsDesc.put(null, "");
	}
	
	public static String getTipsDesc(String tipsNo) {
		Object temp;
		// Falls back to the null entry, so an unknown or null code returns an empty string rather
		// than null.
		if (tipsDesc.containsKey(tipsNo))
			temp = tipsDesc.get(tipsNo);
		else
			temp = tipsDesc.get(null);
		return (String) temp;
	}
}
