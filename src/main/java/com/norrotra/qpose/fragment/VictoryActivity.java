/*
 * Full-screen status page that sets its icon, texts and buttons from the "TYPE" extra. Types 0 and
 * 2 show a plain success message with a return button that closes the page. Type 1 shows real-name
 * verification success, and its confirm button opens RegCompleteInfoActivity with USER set to
 * false.
 */
package com.norrotra.qpose.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrotra.qpose.R;
import com.norrotra.qpose.RegCompleteInfoActivity;

public class VictoryActivity extends Activity implements OnClickListener {
	ImageView faceImage;
	TextView congratsText;
	TextView throughText; 

	Button backButton;
	Button sureButton;
	
	RelativeLayout tipLayout;

	/**
	 * Stays 0 when there are no extras or no TYPE key, so the plain success page is the default.
	 */
	int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t0twofragment);

		if (getIntent().getExtras() != null) {
			type = getIntent().getExtras().getInt("TYPE");
		}

		tipLayout = (RelativeLayout) findViewById(R.id.layout_t0_two_tishi);
		tipLayout.setVisibility(View.VISIBLE);

		faceImage = (ImageView) findViewById(R.id.img_face);
		congratsText = (TextView) findViewById(R.id.tv_congratulations);
		throughText = (TextView) findViewById(R.id.tv_through);

		backButton = (Button) findViewById(R.id.btn_back);
		sureButton = (Button) findViewById(R.id.btn_sure);
		sureButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// type为0时代表提示成功页面
		if (type == 0) {
			faceImage.setImageResource(R.drawable.confirm_successful_icon);
			congratsText.setText("成功");
			throughText.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);

			sureButton.setText("返回");
		} else if (type == 1) { // type为1时代表实名认证成功页面
			faceImage.setImageResource(R.drawable.confirm_successful_icon);
			congratsText
					.setText("实名认证成功");
			// throughText stays visible for type 1, unlike types 0 and 2.
			throughText.setText("请完成商户信息和结算银行卡");
			backButton.setVisibility(View.GONE);

			sureButton.setText("下一步");
			
		} else if (type == 2) {
			faceImage.setImageResource(R.drawable.confirm_successful_icon);
			congratsText.setText("支付成功");
			throughText.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);

			sureButton.setText("返回");
		}


	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_sure:
			// Only type 1 moves on to another screen; every other type, like the back button, just
			// finishes with the slide-out animation.
			if (type == 1) {
				Intent intent = new Intent();
				intent.setClass(VictoryActivity.this,
						RegCompleteInfoActivity.class);
				intent.putExtra("USER", false);
				startActivity(intent);
				VictoryActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
				break;
			} else {
				VictoryActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
			break;
		case R.id.btn_back:
			VictoryActivity.this.finish();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;
		}
	}

}
