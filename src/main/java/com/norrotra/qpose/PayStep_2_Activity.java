/*
 * Hosts the receipt-sending step in ReceiptFragment, which gets the intent's extras as arguments.
 * The title buttons are skip (left) and re-sign (right). Both skip and a 1014 message call
 * gotoStep3, which opens PayStep_3_Activity with amount and tradeId. Re-sign and back finish this
 * screen, uncovering the screen that started it, such as the signature step. The screen registers
 * itself with ActivityManager so the completion screen can close it.
 */
package com.norrotra.qpose;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * 交易--发送签购单
 *
 */
public class PayStep_2_Activity extends SherlockFragmentActivity implements
		OnClickListener, MessageCallback, ActivityMessageCallback {

	View titleView;
	TextView titleText;
	Button leftButton;
	Button rightButton;

	// title
	String title = "发送签购单";

	// fragment
	ReceiptFragment sendSignFragment;
	
	/**
	 * Only these two are passed on; a psamNo extra reaches the fragment but not the next step.
	 */
	String amount = "";
	String tradeId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_layout);

		sendSignFragment = new ReceiptFragment();
		
		amount = getIntent().getStringExtra("amount");
		tradeId = getIntent().getStringExtra("tradeId");
		
		// The fragment sees every extra this screen was started with.
		sendSignFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, sendSignFragment)
				.commitAllowingStateLoss();

		titleView = LayoutInflater.from(this).inflate(R.layout.cursome_title,
				null);
		titleText = (TextView) titleView.findViewById(R.id.title);
		leftButton = (Button) titleView.findViewById(R.id.left_btn);
		rightButton = (Button) titleView.findViewById(R.id.right_btn);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		getSupportActionBar().setCustomView(titleView);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		updateButtons();

		// Registered so that PayStep_3_Activity's finishAll closes this screen too.
		ActivityManager.getInstance(getApplication()).addActivity(this);
	}

	/**
	 * 更新按钮状态
	 */
	private void updateButtons() {
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		titleText.setText(title);
		leftButton.setText("跳过");
		rightButton.setText("重签");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always leaves here, unlike the first-signature case on the previous screen.
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public final void onMessageReceived(Message message) {

	}

	@Override
	public final void dispatch(Message message) {
		switch (message.what) {
		// Has the same effect as the skip button.
		case 1014:
			// 跳转
			gotoStep3();
			break;

		default:
			break;
		}
	}

	private void gotoStep3() {
		Intent intent2 = new Intent(this, PayStep_3_Activity.class);
		intent2.putExtra("amount", amount);
		intent2.putExtra("tradeId", tradeId);
		
		// This screen is not finished, so it stays below the completion screen.
		startActivity(intent2);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		
		// Resets the title and button labels to the values set in onCreate.
		updateButtons();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 跳过
		case R.id.left_btn:
			gotoStep3();
			break;
		// 重签
		case R.id.right_btn:
			// Finishing returns to the signature screen below so the customer can sign again.
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	
		return super.onTouchEvent(event);
	}
	
}
