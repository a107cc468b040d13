package com.norrotra.qpose;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 分享: offers the app to share in a dialog; sharing goes through the sharing service, with
 * ShareCustomizeCallback to adjust the share, and either button closes the screen.
 */
public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		final String text = getString(R.string.app_name) + "：手机刷卡收款，http://www.company.example";
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("分享").setMessage(text)
				.setPositiveButton("分享", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						OnekeyShare share = new OnekeyShare();
						share.setText(text);
						share.setShareContentCustomizeCallback(new ShareCustomizeCallback(ShareActivity.this));
						share.show(ShareActivity.this);
						finish();
					}
				}).setNegativeButton("取消", new DismissFinishListener(this)).create();
		dialog.setCancelable(false);
		dialog.show();
	}
}
