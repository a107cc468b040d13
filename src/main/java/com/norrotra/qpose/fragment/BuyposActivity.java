/*
 * Runs a POS purchase flow inside one fragment container: a home pager, a detail form, an order
 * history list, a share/order page and a result page. Forward moves come from dispatch messages,
 * the right title button and activity results. Each forward move replaces the container's
 * fragment, pushes a back-stack entry and sets the static step. The back key, the left button and
 * message 1019 pop one entry and rewind step by one shared rule. updateButtons rebuilds the title
 * bar from step after every change.
 */
package com.norrotra.qpose.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.norrotra.qpose.ActivityManager;
import com.norrotra.qpose.ActivityMessageCallback;
import com.norrotra.qpose.R;
import com.norrotra.qpose.data.Order;
import com.norrotra.qpose.util.AppUtils;

public class BuyposActivity extends SherlockFragmentActivity implements
		OnClickListener, ActivityMessageCallback {

	/**
	 * These fields are static, so every instance shares them and they outlive one activity;
	 * onDestroy puts them back to their starting values, unless the configuration changes. step
	 * must stay within 0..4.
	 */
	static int step = 0;
	static int mode;
	static int addMode;
	PosPagerFragment homeFragment;
	BuyPosDetailFragment detailFragment;
	BuyThreeFragment shareFragment;
	OrderHistoryFragment orderListFragment;
	ResultFragment orderResultFragment;
	static int pendingId;
	View titleBar;
	TextView titleView;
	ImageButton leftButton;
	Button rightButton;
	/**
	 * Indexed by step, so the entry at index 4 is what the result page shows.
	 */
	String[] titles = new String[] { "购买POS机", // 0
			"订单及地址",// 1
			"订单",// 2
			"订单详情",// 3
			"提示" };// 4

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the display on while this activity's window is visible.
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.parent_layout);

		// A recreated activity gets its pages back from the saved state.
		if (savedInstanceState == null) {
			homeFragment = new PosPagerFragment();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.add(R.id.fragment_container, homeFragment);
			fragmentTransaction.commitAllowingStateLoss();
		}

		// The inflated bar becomes the action bar's custom view. Its views must be looked up
		// before updateButtons runs, because that method writes to them.
		titleBar = LayoutInflater.from(this).inflate(R.layout.cursome_title_2,
				null);
		titleView = (TextView) titleBar.findViewById(R.id.title);
		leftButton = (ImageButton) titleBar.findViewById(R.id.left_btn);
		rightButton = (Button) titleBar.findViewById(R.id.right_btn);
		rightButton.setOnClickListener(this);

		getSupportActionBar().setCustomView(titleBar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		leftButton.setOnClickListener(this);
		// Reads the static step, so an activity recreated after a configuration change shows the
		// title and buttons of the page it resumed on.
		updateButtons();

		ActivityManager.getInstance(getApplication()).addActivity(this);
	}

	/**
	 * The left button is made visible in every branch. The right button opens order history at
	 * step 0, and at step 3 it opens the address editor only when the shipping status is 6;
	 * otherwise it is hidden. At step 3 AppUtils.getShippingInfo() must be non-null.
	 */
	private void updateButtons() {

		if (step == 0) {
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText("订单");
		} else if ((step == 3)
				&& (AppUtils.getShippingInfo().getStatus() == 6)) {
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText("编辑");
		} else {
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
		}
		// A step outside 0..4 throws ArrayIndexOutOfBoundsException here.
		titleView.setText(titles[step]);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// popBackStack is asynchronous, so step is rewound before the fragment actually
			// changes. Worked case: step 3 with mode 1 becomes step 2, while step 3 with mode 2
			// becomes step 0.
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
				// The order list returns straight to home. In mode 2 the share step took the detail
				// view's back-stack entry, so this pop lands on home.
				if (step == 2) {
					step = 0;
				} else if ((step == 3) && (mode == 2)) {
					step = 0;
				} else {
					step--;
				}
				updateButtons();
			} else {
				// When the back stack is empty, the home page is showing, so Back leaves the
				// activity.
				finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
		} else {
			res = super.onKeyDown(keyCode, event);
		}

		return res;
	}

	/**
	 * Callers set mode first, because it decides whether this step replaces the order form's entry. details
	 * goes into a static field before the fragment is committed.
	 */
	private void showShareStep(int details) {
		// Replaces whatever page is showing and pushes one entry, so Back from here pops to the
		// page underneath.
		shareFragment = new BuyThreeFragment();
		BuyThreeFragment.detailsShown = details;
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, shareFragment);
		if (mode == 2) { // the order just placed takes the order form's back-stack entry
			// This pop is queued before the commit below, so it runs first: the detail entry is
			// removed and the share page's entry takes its place.
			getSupportFragmentManager().popBackStack();
		}
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
		// Both modes end on step 3. Mode only changes how the back rules rewind from here.
		step = 3;
		updateButtons();
	}

	@Override
	public final void dispatch(Message msg) {
		FragmentTransaction fragmentTransaction;
		switch (msg.what) {
		case 1000:
			// msg.obj must be an Integer, or the cast throws. The value stays in the static
			// pendingId, which onDestroy resets to -1.
			pendingId = (Integer) msg.obj;
			detailFragment = new BuyPosDetailFragment();
			fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.replace(R.id.fragment_container,
					detailFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commitAllowingStateLoss();
			step = 1;
			updateButtons();
			break;
		case 1001:
			// Mode 2 and details 1: the order form's entry is dropped, so Back from the share page
			// goes to home.
			mode = 2;
			showShareStep(1);
			break;
		case 1002:
			finish();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;
		case 1003:
			// Mode 1 and details 2: the previous entry stays, so Back from the share page rewinds
			// step to 2.
			mode = 1;
			showShareStep(2);
			break;
		case 1004:
			finish();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;
		case 1008:
			Intent intent = new Intent();
			intent.setClass(BuyposActivity.this,
					com.norrotra.qpose.QuickPayActivity.class);
			// Only a result that comes back with request code and result code both 1008 opens the
			// result page in onActivityResult.
			startActivityForResult(intent, 1008);
			break;
		case 1019:

			// Same pop-and-rewind rule as the back key and the left button, but with an empty back
			// stack nothing happens.
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();

				if ((step == 3) && (mode == 2)) {
					step = 0;
				} else if (step == 2) {
					step = 0;
				} else {
					step--;
				}
				updateButtons();
			}

			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Clears shared order state so the next launch starts clean at home; a configuration
		// change keeps it for the recreated activity and its restored pages.
		if (!isChangingConfigurations()) {
			AppUtils.clearShippingInfo();
			AppUtils.clearOrderDetail();
			AppUtils.setShippingInfo((Order) null);
			pendingId = -1;
			step = 0;
			mode = 0;
			addMode = 0;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();

				if ((step == 3) && (mode == 2)) {
					step = 0;
				} else if (step == 2) {
					step = 0;
				} else {
					step--;
				}
				updateButtons();
			} else {
				finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
			break;
		case R.id.right_btn:
			if (step == 0) {
				addMode = 1;
				// Order history replaces the home page and pushes an entry; Back from step 2
				// returns straight to step 0.
				orderListFragment = new OrderHistoryFragment();
				FragmentTransaction fragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				if (addMode != 2) {
					fragmentTransaction.replace(R.id.fragment_container,
							orderListFragment);
					fragmentTransaction.addToBackStack(null);
				} else {
					fragmentTransaction.add(R.id.fragment_container,
							orderListFragment);
				}
				fragmentTransaction.commitAllowingStateLoss();
				step = 2;
				updateButtons();
			} else if (step == 3) {
				Intent intent = new Intent();
				intent.setClass(BuyposActivity.this,
						com.norrotra.qpose.ShareAddressActivity.class);
				// On RESULT_OK, onActivityResult reloads the share page that is still in the
				// container.
				startActivityForResult(intent, 1107);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data skips only the 1008 branch. The 1107 check below runs whatever data holds.
		if (data != null) {
			switch (requestCode) {
			case 1008:
				if (resultCode == 1008) {
					Bundle bun = data.getExtras();
					// getExtras is read without a null check, so the returning intent must carry
					// "msg" and "type". The values go into static ResultFragment fields before the
					// fragment is created.
					ResultFragment.resultMessage = bun.getString("msg");
					ResultFragment.resultCode = bun.getInt("type");
					orderResultFragment = new ResultFragment();
					FragmentTransaction fragmentTransaction = getSupportFragmentManager()
							.beginTransaction();
					fragmentTransaction.replace(R.id.fragment_container,
							orderResultFragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commitAllowingStateLoss();
					// Step 4 hides the right button. Back from here rewinds to step 3.
					step = 4;
					updateButtons();

				}
				break;

			default:
				break;
			}
		}
		if (requestCode == 1107 && resultCode == RESULT_OK) {
			// the share page, which a recreated activity holds only in its container
			shareFragment = (BuyThreeFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			// Only the step-3 right button starts request 1107, so the container must hold a
			// BuyThreeFragment here, or the cast throws.
			shareFragment.loadOrder();
		}
	}
}
