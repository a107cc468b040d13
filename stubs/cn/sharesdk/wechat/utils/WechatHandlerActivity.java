package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stands in for the sharing service's activity that takes requests from the chat app (a host
 * program that cannot be had here). The request comes in the starting intent: extra
 * REQUEST ("get" to ask the app for content, "show" to show content in it) and, for an app
 * message, extra EXT_INFO. It hands the message to the matching method, then finishes.
 */
public class WechatHandlerActivity extends Activity {
	public static final String REQUEST = "wx_request";
	public static final String EXT_INFO = "wx_ext_info";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		WXMediaMessage message = new WXMediaMessage();
		if (intent.hasExtra(EXT_INFO)) {
			WXAppExtendObject object = new WXAppExtendObject();
			object.extInfo = intent.getStringExtra(EXT_INFO);
			message.mediaObject = object;
		}
		String request = intent.getStringExtra(REQUEST);
		if ("get".equals(request)) {
			onGetMessageFromWXReq(message);
		} else if ("show".equals(request)) {
			onShowMessageFromWXReq(message);
		}
		finish();
	}

	public void onGetMessageFromWXReq(WXMediaMessage message) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage message) {
	}
}
