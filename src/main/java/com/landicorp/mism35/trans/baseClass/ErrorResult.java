/*
 * Maps integer result codes to Chinese description strings for display. Codes 0 to 20 are app-side
 * outcomes such as network, socket, audio link and reply-parsing errors. Codes 30 to 43 and 115
 * describe responses reported by the M35. The static map is filled once when the class loads, so
 * getErrorDesc can be called at any time without setup. Any code missing from the map falls back
 * to the text for M35_RESP_UNKNOWN_ERROR.
 */
package com.landicorp.mism35.trans.baseClass;

import java.util.HashMap;

public class ErrorResult {
	public static final String DEBUG_TAG = "CommonVariable";
	public static final int TRANS_SUCCESS = 0;
	public static final int TRANS_ERROR_NETWORK = 1;
	public static final int TRANS_ERROR_DEVICE_OUT = 2;
	public static final int TRANS_ERROR_TRANSING = 3;
	public static final int TRANS_ERROR_DEVICE_OPEN = 4;
	public static final int TRANS_ERROR_CANCEL = 5;
	public static final int TRANS_ERROR_SOCKET_SEND = 6;
	public static final int TRANS_ERROR_SOCKET_SEND_NORMAL = 7;
	public static final int TRANS_ERROR_SOCKET_RECEIVE = 8;
	public static final int TRANS_ERROR_SOCKET_RECEIVE_NORMAL = 9;
	public static final int TRANS_ERROR_SOCKET_TIMEOUT = 10;
	public static final int TRANS_ERROR_SOCKET_UNKNOW = 11;
	public static final int TRANS_ERROR_AUDIO_SEND = 12;
	public static final int TRANS_ERROR_AUDIO_TIMEOUT = 13;
	public static final int TRANS_ERROR_M35_DATA_FORM = 14;
	public static final int TRANS_ERROR_M35_DATA_LEN = 15;
	public static final int TRANS_ERROR_RETURNCODE = 16;
	public static final int TRANS_ERROR_INIT = 17;
	public static final int TRANS_ERROR_SOCKET_CONNECT = 18;
	public static final int TRANS_ERROR_NOT_SAME_TRANSACTION = 19;
	public static final int TRANS_ERROR_M35_DATA_PATH = 20;

	public static final int M35_RESP_UNKNOWN_ERROR = 30;
	public static final int M35_RESP_GENERIC_FAILED = 31;
	public static final int M35_RESP_TRANS_FAILED = 32;
	public static final int M35_RESP_RECV_POSP_TIMEOUT = 33;
	public static final int M35_RESP_CLIENT_PACKET_FORMAT_ERROR = 34;
	public static final int M35_RESP_CLIENT_PACKET_CONTENT_ERROR = 35;
	public static final int M35_RESP_POSP_PACKET_FORMAT_ERROR = 36;
	public static final int M35_RESP_8583_CONTENT_ERROR = 37;
	public static final int M35_RESP_USER_TIMEOUT = 38;
	public static final int M35_RESP_USER_CANCEL = 39;
	public static final int M35_RESP_CLIENT_SEND_POSP_TIMEOUT = 40;
	public static final int M35_RESP_CALC_MAC_ERROR = 41;
	public static final int M35_RESP_CHECK_MAC_ERROR = 42;
	public static final int M35_RESP_RECV_POSP_IN_EXCEPTION_STATE = 43;
	
	public static final int M35_RESP_PASSWORD_ERROR = 115;
	
	/**
	 * The raw map uses autoboxed Integer keys and String values. It is written only in the static
	 * block below, and readers cast values back to String.
	 */
	private static HashMap errorDesc = new HashMap();
	static{
		// Both TRANS_ERROR_SOCKET_SEND_NORMAL and RECEIVE_NORMAL describe success states, so a
		// code here is not always a failure.
		errorDesc.put(TRANS_SUCCESS, "交易成功");
		errorDesc.put(TRANS_ERROR_NETWORK, "网络不可用");
		errorDesc.put(TRANS_ERROR_DEVICE_OUT, "设备未接入");
		errorDesc.put(TRANS_ERROR_TRANSING, "正在交易，不允许新的交易");
		errorDesc.put(TRANS_ERROR_DEVICE_OPEN, "设备打开失败");
		errorDesc.put(TRANS_ERROR_CANCEL, "交易取消");
		errorDesc.put(TRANS_ERROR_SOCKET_SEND, "向服务器发送数据异常");
		errorDesc.put(TRANS_ERROR_SOCKET_SEND_NORMAL, "向服务器发送数据成功");
		errorDesc.put(TRANS_ERROR_SOCKET_RECEIVE, "接收服务器数据异常");
		errorDesc.put(TRANS_ERROR_SOCKET_RECEIVE_NORMAL, "接收服务器数据成功");
		errorDesc.put(TRANS_ERROR_SOCKET_TIMEOUT, "服务器超时");
		errorDesc.put(TRANS_ERROR_SOCKET_UNKNOW, "服务器未知错误");
		errorDesc.put(TRANS_ERROR_AUDIO_SEND, "APP与M35通讯出错");
		errorDesc.put(TRANS_ERROR_AUDIO_TIMEOUT, "APP与M35通讯超时");
		errorDesc.put(TRANS_ERROR_M35_DATA_FORM, "M35应答数据格式错");
		errorDesc.put(TRANS_ERROR_M35_DATA_LEN, "M35应答数据长度错");
		errorDesc.put(TRANS_ERROR_RETURNCODE, "M35响应码不为00");
		errorDesc.put(TRANS_ERROR_INIT, "初始化通讯失败");
		errorDesc.put(TRANS_ERROR_SOCKET_CONNECT, "服务器连接失败");
		errorDesc.put(TRANS_ERROR_NOT_SAME_TRANSACTION, "不是同一笔交易");
		errorDesc.put(TRANS_ERROR_M35_DATA_PATH, "M35应答数据path错");
		
		// The M35 block starts at 30 so its codes stay separate from the app-side codes 0 to 20.
		// Code 30 also serves as the fallback entry in getErrorDesc.
		errorDesc.put(M35_RESP_UNKNOWN_ERROR, "未定义错误");
		errorDesc.put(M35_RESP_GENERIC_FAILED, "通用错误");
		errorDesc.put(M35_RESP_TRANS_FAILED, "交易失败");
		errorDesc.put(M35_RESP_RECV_POSP_TIMEOUT, "M35接收POSP超时");
		errorDesc.put(M35_RESP_CLIENT_PACKET_FORMAT_ERROR, "客户端报文格式错误");
		errorDesc.put(M35_RESP_CLIENT_PACKET_CONTENT_ERROR, "客户端报文内容错误");
		errorDesc.put(M35_RESP_POSP_PACKET_FORMAT_ERROR, "POSP报文格式错误");
		errorDesc.put(M35_RESP_8583_CONTENT_ERROR, "POSP8583报文格式错误");
		errorDesc.put(M35_RESP_USER_TIMEOUT, "用户操作超时");
		errorDesc.put(M35_RESP_USER_CANCEL, "用户取消");
		errorDesc.put(M35_RESP_CLIENT_SEND_POSP_TIMEOUT, "APP发送POSP超时");
		errorDesc.put(M35_RESP_CALC_MAC_ERROR, "MAC计算出错");
		errorDesc.put(M35_RESP_CHECK_MAC_ERROR, "MAC校验出错");
		errorDesc.put(M35_RESP_RECV_POSP_IN_EXCEPTION_STATE, "非正常状态下收到POSP应答");
		
		// 115 stands alone outside the 30 to 43 run, so a lookup of 44 through 114 falls back to
		// the unknown-error text.
		errorDesc.put(M35_RESP_PASSWORD_ERROR, "密码错误");
	}

	public ErrorResult() {
		super();
	}
	
	/**
	 * The key test and the lookup both box errorCode to an equal Integer, so they hit the same
	 * entry. For example, 19 returns the "不是同一笔交易" text, while 99 misses and returns the text for
	 * 30. Because entry 30 is always present, the result is never null. The initial empty string
	 * is always overwritten.
	 */
	public static String getErrorDesc(int errorCode){
		String error = "";
		if(errorDesc.containsKey(new Integer(errorCode))){
			error = (String)errorDesc.get(errorCode);
		}else{
			error = (String)errorDesc.get(M35_RESP_UNKNOWN_ERROR);
		}
		return error;
	}
}
