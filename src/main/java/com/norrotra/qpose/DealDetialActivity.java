/*
 * Shows one trade's receipt in DealDetailFragment, which gets this activity's intent extras as its
 * arguments. When the fragment reports through dispatch that a signature is missing, the title
 * bar's right button appears; it opens PayStep_1_Activity with resign set, and once that returns
 * RESULT_OK the button is hidden again and the fragment reloads the detail. needsSign is the only
 * state that decides whether the button is shown.
 */
package com.norrotra.qpose;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class DealDetialActivity extends SherlockFragmentActivity implements
		OnClickListener , ActivityMessageCallback {
	View titleView;
	TextView titleText;
	ImageButton leftButton;
	Button rightButton;
	DealDetailFragment detailFragment;
	/**
	 * Label of the right button, written on every refresh.
	 */
	String signName = "补签名";
	String psamNo = "";
	/**
	 * True while the shown trade needs a signature; set by dispatch and cleared on a successful
	 * return from the signing screen.
	 */
	boolean needsSign = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_layout);
		detailFragment = new DealDetailFragment();
		// The extras are passed through unchanged, so whatever the caller sent reaches the
		// fragment as its arguments.
		detailFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, detailFragment)
				.commitAllowingStateLoss();

		titleView = LayoutInflater.from(this).inflate(
				R.layout.cursome_title_2, null);
		titleText = (TextView) titleView.findViewById(R.id.title);
		leftButton = (ImageButton) titleView.findViewById(R.id.left_btn);
		rightButton = (Button) titleView.findViewById(R.id.right_btn);
		getSupportActionBar().setCustomView(titleView);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		refreshView();
		ActivityManager.getInstance(getApplication()).addActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// Back always closes this screen and consumes the key; no fragment back stack is used
		// here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0, the one the resign launch uses, together with RESULT_OK counts as a
		// finished signature.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			needsSign = false;
			refreshView();
			detailFragment.loadDetail();
		}
	}

	/**
	 * Both branches set the same label, so only the visibility follows needsSign.
	 */
	private void refreshView() {
		titleText.setText("收据");
		if (needsSign) {
			rightButton.setText(signName);
			rightButton.setVisibility(View.VISIBLE);
		} else {
			rightButton.setText(signName);
			rightButton.setVisibility(View.GONE);
		}
	}

	@Override
	public final void dispatch(Message msg) {
		switch (msg.what) {
		// A 1027 message turns the resign button on; no other message changes state.
		case 1027:
			needsSign = true;
			refreshView();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;
		case R.id.right_btn:
			intent = new Intent(this, PayStep_1_Activity.class);
			// Amount and trade id come from the fragment's loaded tradeDetail and psamNo from its
			// dealCode; request code 0 ties the result back to onActivityResult.
			intent.putExtra("amount",
					detailFragment.tradeDetail.getAmount());
			intent.putExtra("tradeId",
					detailFragment.tradeDetail.getTradeId());
			intent.putExtra("psamNo", detailFragment.dealCode);
			intent.putExtra("resign", true);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;
		default:
			break;
		}

	}

}
