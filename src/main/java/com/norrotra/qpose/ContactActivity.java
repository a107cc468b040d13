/*
 * Contact screen where each text view triggers one action: copying a fixed number or account name
 * to the clipboard with a confirmation toast, opening the dialer or a web page, or launching one
 * of two external messaging apps. All clicks go to onClick, which switches on the view id.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norrotra.qpose.util.AppUtils;

public class ContactActivity extends Activity implements OnClickListener {
	ImageButton backButton;
	TextView phoneView, copyView, websiteView, qqView, mmCopyView, mmView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_lianxiren_activity);
		backButton = (ImageButton) findViewById(R.id.img_contact_layout_left_btn);
		copyView = (TextView) findViewById(R.id.tv_contact_copy);
		phoneView = (TextView) findViewById(R.id.tv_contact_phone);
		qqView = (TextView) findViewById(R.id.tv_contact_qq);
		websiteView = (TextView) findViewById(R.id.tv_contact_website);
		mmCopyView = (TextView) findViewById(R.id.tv_contact_mmcopy);
		mmView = (TextView) findViewById(R.id.tv_contact_mm);
		copyView.setOnClickListener(this);
		phoneView.setOnClickListener(this);
		qqView.setOnClickListener(this);
		websiteView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		mmCopyView.setOnClickListener(this);
		mmView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_contact_layout_left_btn:
			ContactActivity.this.finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			break;
		case R.id.tv_contact_copy:
			// Puts on the clipboard the same number that the dial action uses.
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText("4000000000");
			AppUtils.showToast(ContactActivity.this,"复制成功");
			break;
		case R.id.tv_contact_phone:
			// ACTION_DIAL only fills in the dialer; the user still places the call, so no call
			// permission is needed.
			Intent it1 = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:4000000000"));
			startActivity(it1);
			break;
		case R.id.tv_contact_website:
			Intent it2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example"));
			startActivity(it2);
			break;
		case R.id.tv_contact_qq:
			// The target app is named by an explicit package and activity, so the launch fails if
			// that app is not installed or the activity does not exist; the exception is caught
			// and a toast asks the user to install the app.
			ComponentName cn = new ComponentName("com.tencent.mobileqq","com.tencent.mobileqq.activity.SplashActivity");
			Intent it = new Intent();
			it.setComponent(cn);
			it.setAction("android.intent.action.VIEW");
			// NEW_TASK starts the other app in its own task rather than on top of this screen's
			// stack.
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(it);
			} catch (Exception e) {
				e.printStackTrace();
				AppUtils.showToast(ContactActivity.this, "请安装QQ！");
			}
			
			break;
		case R.id.tv_contact_mmcopy:
			ClipboardManager cm2 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies a fixed account name, with the same confirmation toast as the number copy.
			cm2.setText("example_account");
			AppUtils.showToast(ContactActivity.this,"复制成功");
			break;
		case R.id.tv_contact_mm:
			Intent intent = new Intent();  
	        intent.setAction("android.intent.action.VIEW");  
	        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");  
	        intent.setComponent(cmp);  
	        // setFlags replaces all flags, where the other launch adds to them; on a fresh intent
	        // the outcome is the same.
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try{
	        startActivity(intent);  
			}catch(Exception e ){
				e.printStackTrace();
				AppUtils.showToast(ContactActivity.this, "请安装微信！");
			}
			break;

		default:
			break;
		}
		
	}

}
