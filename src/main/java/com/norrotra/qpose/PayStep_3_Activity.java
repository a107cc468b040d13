/*
 * Shows the final trade-complete page in DealCompleteFragment, passing the intent's extras as
 * arguments. Both title buttons are hidden. The screen registers with the same ActivityManager the
 * earlier payment screens use. Back or a 1015 message calls finishAll on it, then plays the
 * slide-right animation.
 */
package com.norrotra.qpose;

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
 *  交易--交易完成
 *  
 */

public class PayStep_3_Activity extends SherlockFragmentActivity implements
		OnClickListener, MessageCallback, ActivityMessageCallback {

	View titleView;
	TextView titleText;
	Button leftButton;
	Button rightButton;
	
	//title
	String title = "交易完成";
	
	//fragment
	DealCompleteFragment tradeDoneFragment;
	
	/**
	 * Kept as a field because both onKeyDown and dispatch call finishAll on it.
	 */
	ActivityManager manager;
	
	String amount = "";
	String tradeId = "";
	/**
	 * Read from the intent, but PayStep_2_Activity does not send psamNo, so it is null when opened
	 * from there.
	 */
	String psamNo = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_layout);

		tradeDoneFragment = new DealCompleteFragment();
		
		amount = getIntent().getStringExtra("amount");
		tradeId = getIntent().getStringExtra("tradeId");
		psamNo = getIntent().getStringExtra("psamNo");
		
		// The fragment gets the amount and tradeId extras as its arguments.
		tradeDoneFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,tradeDoneFragment).commitAllowingStateLoss();
		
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
		titleText.setText(title);
		// With both buttons hidden, the onClick branches below cannot be reached from the title.
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		manager = ActivityManager.getInstance(getApplication());
		manager.addActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes every registered payment screen at once instead of returning to the
			// receipt step.
			manager.finishAll();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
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
		// 1015 has the same effect as the back key.
		case 1015 :
			manager.finishAll();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break ;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			
			break;
		case R.id.right_btn:
			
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
