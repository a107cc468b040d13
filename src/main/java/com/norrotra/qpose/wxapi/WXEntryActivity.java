/*
 * Receives callbacks from the ShareSDK WeChat handler when WeChat hands content back to the app. A
 * request to get a message restarts the app through its launcher intent. A request to show a
 * message toasts the extra info carried by an app-extend object.
 */
package com.norrotra.qpose.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity{


	@Override
	public void onGetMessageFromWXReq(WXMediaMessage req) {
        // The intent comes from the app's own launcher entry, so this opens the app's main screen.
        Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);
	}
	
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// Only WXAppExtendObject carries extInfo, so any other media type or a null message shows
		// nothing.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			Toast.makeText(this, ((WXAppExtendObject) msg.mediaObject).extInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
