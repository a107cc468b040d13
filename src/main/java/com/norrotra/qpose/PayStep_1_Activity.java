/*
 * Hosts the signature step of a payment in SignFragment. The title buttons clear or submit the
 * signature, and every screen touch is passed to the fragment. The intent's extras go to the
 * fragment as arguments, and amount, tradeId and psamNo are kept to pass on. dispatch handles 1013
 * and 1111. In re-sign mode (the "resign" extra) both return the fragment's photo with RESULT_OK
 * and close. Otherwise 1013 opens PayStep_2_Activity and 1111 opens InvokeUpdateActivity.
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
import com.norrotra.qpose.fragment.InvokeUpdateActivity;
import com.norrotra.qpose.util.AppUtils;

/**
 * 交易--电子签名
 * 
 */
public class PayStep_1_Activity extends SherlockFragmentActivity implements
		OnClickListener, MessageCallback, ActivityMessageCallback {
	View titleView;
	TextView titleText;
	Button leftButton;
	Button rightButton;

	// title
	String titles[] = { "签名" };

	// fragment
	SignFragment signFragment;

	// 是否重签
	boolean resign = false;

	/**
	 * Replaced in onCreate by the intent extras, which are null when the extra is absent.
	 */
	String amount = "";
	String tradeId = "";
	String psamNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_layout);

		signFragment = new SignFragment();

		// A missing extra means a first signature, not a re-sign.
		resign = getIntent().getBooleanExtra("resign", false);

		amount = getIntent().getStringExtra("amount");
		tradeId = getIntent().getStringExtra("tradeId");
		psamNo = getIntent().getStringExtra("psamNo");

		// The fragment gets the whole extras bundle, so it sees the same trade data as this
		// screen.
		signFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, signFragment)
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

		titleText.setText(titles[0]);

		leftButton.setText("清除");
		rightButton.setText("完成");

		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);

		// Registered with the ActivityManager on which PayStep_3_Activity later calls finishAll.
		ActivityManager.getInstance(getApplication()).addActivity(this);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed; only in re-sign mode does it leave, returning RESULT_CANCELED.
		// On a first signature it does nothing, so that step cannot be backed out of.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (resign) {
				setResult(RESULT_CANCELED, null);
				finish();
			}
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
		case 1013:
			// 如果是重签
			if (resign) {
				Intent intent2 = new Intent();
				intent2.putExtra("photo", signFragment.photo);
				setResult(RESULT_OK, intent2);
				finish();
				break;
			}

			// Passes the three trade values on to the receipt-sending step.
			Intent intent = new Intent(this, PayStep_2_Activity.class);
			intent.putExtra("amount", amount);
			intent.putExtra("tradeId", tradeId);
			intent.putExtra("psamNo", psamNo);
			overridePendingTransition(R.anim.slide_in_from_top,
					R.anim.slide_out_to_top);
			// This screen is not finished, so PayStep_2_Activity's re-sign button, which just
			// finishes, comes back here.
			startActivity(intent);
			break;
		case 1111:
			// Re-sign on this path also returns the photo, and the toast tells the user to submit
			// this trade's voucher under the inquiry screen.
			if (resign) {
				Intent intent2 = new Intent();
				intent2.putExtra("photo", signFragment.photo);
				setResult(RESULT_OK, intent2);
				AppUtils.showToast(this,
						"请到调单协查中提交本次交易的凭证");
				finish();
				break;
			}
			Intent intent2 = new Intent(this, InvokeUpdateActivity.class);
			intent2.putExtra("amount", amount);
			intent2.putExtra("tradeId", tradeId);
			intent2.putExtra("psamNo", psamNo);
			// Marks the voucher upload as not part of an ongoing trade.
			intent2.putExtra("trading", false);
			overridePendingTransition(R.anim.slide_in_from_top,
					R.anim.slide_out_to_top);
			startActivity(intent2);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 清除签名
		case R.id.left_btn:
			// The left title button is labelled clear and the right one done.
			signFragment.clearSignature();
			break;
		// 完成签名
		case R.id.right_btn:
			signFragment.submitSignature();
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Every touch on the activity goes to the fragment first, then to the default handling.
		signFragment.onSignTouch(e);
		return super.onTouchEvent(e);
	}
	
	
}
