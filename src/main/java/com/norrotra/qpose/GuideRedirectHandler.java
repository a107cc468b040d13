/*
 * Handles any message by opening either the guide screen or the login screen, then finishing the
 * calling activity so it leaves the back stack.
 */
package com.norrotra.qpose;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.norrotra.qpose.util.PrefsUtil;

final class GuideRedirectHandler extends Handler {
	final BeginActivity activity;
	
	GuideRedirectHandler(BeginActivity beginActivity) {
		this.activity = beginActivity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// The message content is not read; a stored guideboolean of 2 leads to login, and any
		// other value leads to the guide.
		if (PrefsUtil.getInt(activity.getApplicationContext(), "guideboolean") != 2) {
			Intent intent1 = new Intent();
			intent1.setClass(this.activity.getApplicationContext(), GuideActivity.class);
			activity.startActivity(intent1);
			this.activity.finish();
			return;
		}
		Intent intent2 = new Intent();
		intent2.setClass(this.activity.getApplicationContext(), LoginActivity.class);
		activity.startActivity(intent2);
		this.activity.finish();
	}
}
