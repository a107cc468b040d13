/*
 * Hosts the T0 payment flow in one fragment container and receives its fragments' messages as
 * their ActivityMessageCallback. onCreate picks the first fragment from the user's settle mode.
 * dispatch either pushes a ResultFragment on the back stack or launches QuickPayActivity, whose
 * reply returns through onActivityResult. The static step counter follows the position in the
 * flow.
 */
package com.norrotra.qpose.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.norrotra.qpose.ActivityManager;
import com.norrotra.qpose.QuickPayActivity;
import com.norrotra.qpose.R;
import com.norrotra.qpose.ActivityMessageCallback;
import com.norrotra.qpose.util.AppUtils;

public class TzeroActivity extends SherlockFragmentActivity implements
		OnClickListener, ActivityMessageCallback {

	/**
	 * Static and shared across instances; showResultFragment sets it to 1 and each back-stack pop
	 * lowers it by one.
	 */
	static int step = 0;
	ResultFragment resultFragment;
	T0OneFragment mainFragment;
	T0ThreeFragment alternateFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_layout);

		mainFragment = new T0OneFragment();
		alternateFragment = new T0ThreeFragment();

		// Settle modes 1 and 2 go straight to T0ThreeFragment; any other mode starts at
		// T0OneFragment.
		if (AppUtils.getUserInfo().getSettleMode() == 1 ||
				AppUtils.getUserInfo().getSettleMode() == 2) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, alternateFragment)
					.commitAllowingStateLoss();
		} else {
			// When extras exist, step is read from them (0 if the key is absent) and
			// T0OneFragment.loaded is reset before the fragment is added.
			if (getIntent().getExtras() != null) {
				step = getIntent().getExtras().getInt("step");
				T0OneFragment.loaded = 0;
			}

			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, mainFragment)
					.commitAllowingStateLoss();
		}

		ActivityManager.getInstance(getApplication()).addActivity(this);
	}

	@Override
	public void onClick(View v) {

		v.getId();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
				this.getSupportFragmentManager().popBackStack();
				step--;
			} else {
				TzeroActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public final void dispatch(Message msg) {
		switch (msg.what) {
		// 1002 and 1003 each store the message and their own code, so ResultFragment shows success
		// for 1002 and failure for 1003.
		case 1002:
			ResultFragment.resultMessage = (String) msg.obj;
			ResultFragment.resultCode = msg.what;
			showResultFragment();
			break;
		case 1003:
			ResultFragment.resultMessage = (String) msg.obj;
			ResultFragment.resultCode = msg.what;
			showResultFragment();
			break;
		case 1004:
			if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
				this.getSupportFragmentManager().popBackStack();
				step--;
			}
			break;
		case 1019:
			if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
				this.getSupportFragmentManager().popBackStack();
				step--;
			} else {
				TzeroActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
			break;
		case 1008:
			// Sets pay type "4" on the shared CardSession before QuickPayActivity starts; 1008 is
			// also the request code that onActivityResult checks.
			com.norrotra.qpose.data.CardSession.getInstance().setPayType("4");
			Intent intent = new Intent();

			intent.setClass(this,
					com.norrotra.qpose.QuickPayActivity.class);
			startActivityForResult(intent,
					1008);
			break;
		}
	}

	private void showResultFragment() {
		resultFragment = new ResultFragment();
		FragmentTransaction tran = getSupportFragmentManager()
				.beginTransaction();
		tran.replace(R.id.fragment_container, resultFragment);
		// Kept on the back stack so back, or the result page's buttons, return to the previous
		// fragment; commitAllowingStateLoss lets the commit run even after state is saved, as when
		// called from onActivityResult.
		tran.addToBackStack(null);
		tran.commitAllowingStateLoss();
		step = 1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a reply with data and result code 1008 shows a result; its "type" extra becomes
		// resultCode, so 1002 shows success and anything else shows failure.
		if (data != null) {
			switch (requestCode) {
			case 1008:
				if (resultCode == 1008) {
					ResultFragment.resultMessage = data.getExtras()
							.getString("msg");
					ResultFragment.resultCode = data.getExtras()
							.getInt("type");
					showResultFragment();
				}
				break;
			}
		}
	}
}
