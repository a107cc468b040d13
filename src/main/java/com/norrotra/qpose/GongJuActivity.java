/*
 * Hosts one tool screen, chosen by the int "step_key" intent extra, inside a single fragment
 * container under a custom action-bar title. The step picks both the fragment that is added and
 * the entry of titles shown as the title. It also acts as the message and result callback for its
 * fragments. dispatch forwards balance results to the balance fragment, unbinds the device,
 * returns to login, or starts one of several payment activities for a result. Returned results
 * with result code 1059 become a TransactionReceipt shown by the balance fragment.
 */
package com.norrotra.qpose;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.norrotra.qpose.data.TransactionReceipt;
import com.norrotra.qpose.fragment.DHBluePayActivity;
import com.norrotra.qpose.fragment.DHPayActivity;

public class GongJuActivity extends SherlockFragmentActivity implements
		OnClickListener, ResultCallback, ActivityMessageCallback {

	// parent views
	View titleView;
	TextView titleText;
	ImageButton leftButton;
	Button rightButton;

	/**
	 * Read from the "step_key" extra; Bundle.getInt gives 0 when the key is absent. It indexes
	 * titles, so any value outside 0–4 throws at setText in onCreate.
	 */
	int step = 0;
	String titles[] = { "余额查询", "设备管理", "修改密码", "常见问题", "服务协议" };

	/**
	 * Only the fragment that matches step is created; the other three stay null for the life of
	 * the activity.
	 */
	SettingsFragment settingsFragment;
	BalanceFragment balanceFragment;
	ServiceAgreementFragment serviceFragment;
	DeviceBindingFragment deviceFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The keep-screen-on flag is set on the window before super.onCreate and setContentView.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_layout);
		// If the intent has no extras, finish() is called, but onCreate still runs to the end with
		// step 0. That finishing instance therefore still adds the balance fragment and sets its
		// title.
		if (getIntent().getExtras() != null) {
			step = getIntent().getExtras().getInt("step_key");
		} else {
			finish();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
		}
		// Step 3 has a title in titles but no case here, so its container stays empty.
		switch (step) {
		case 0:
			balanceFragment = new BalanceFragment();
			// commitAllowingStateLoss commits even after state has been saved, so this add may not
			// survive a state restore.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, balanceFragment)
					.commitAllowingStateLoss();
			break;
		case 1:
			deviceFragment = new DeviceBindingFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, deviceFragment)
					.commitAllowingStateLoss();
			break;
		case 2:
			settingsFragment = new SettingsFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, settingsFragment)
					.commitAllowingStateLoss();
			break;
		case 4:
			serviceFragment = new ServiceAgreementFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, serviceFragment)
					.commitAllowingStateLoss();
			break;
		}
		// Inflated with no parent and then set as the action bar's custom view. The calls below
		// hide the home, logo and default title so that only this view shows.
		titleView = LayoutInflater.from(this).inflate(R.layout.cursome_title_2,
				null);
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

		// set visibility
		titleText.setText(titles[step]);
		leftButton.setVisibility(View.VISIBLE);
		// Both branches set GONE, so the right button is never shown from here. onClick handles
		// only left_btn anyway.
		switch (step) {
		case 0:
			rightButton.setVisibility(View.GONE);
			break;
		default:
			rightButton.setVisibility(View.GONE);
			break;
		}
		ActivityManager.getInstance(getApplication()).addActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the same slide-right animation as the left title button, and
		// returns true so the default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public final void onResult(Message msg) {
		// Only step 0 forwards results, because balanceFragment is created only for that step.
		switch (step) {
		case 0:
			// The switch on step keeps this away from a null balanceFragment. The isDetached check
			// skips delivery while the fragment is detached from the UI.
			if (!balanceFragment.isDetached())
				balanceFragment.uiHandler.sendMessage(msg);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;
		}
	}

	@Override
	public final void dispatch(Message msg) {
		// msg.what selects the action. Each payment case copies the "tradeId" and "amount" strings
		// from msg data into the intent, and passes step_key 0 or 1 to choose the target's mode.
		// Each then starts the activity with request code 1059 and slides it in from the left.
		switch (msg.what) {
		case 1007:
			// Opens LoginActivity with step_key 1 and a "get_result" marker, then closes this
			// screen.
			Intent loginIt = new Intent(this, LoginActivity.class);
			loginIt.putExtra("step_key", 1);
			loginIt.putExtra("get_result", "get_result");
			startActivity(loginIt);
			finish();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;
		case 1020:
			// deviceFragment exists only when step is 1.
			deviceFragment.unbindDevice();
			break;
		case 1103:
			onResult(msg);
			break;
		case 1055:
			// The AiPayActivity cases read the int "AI_type" from msg data but store it under
			// "AITYPE". The other payment cases keep the key "tradeType".
			Intent orderNotifyit = new Intent(this, AiPayActivity.class);
			orderNotifyit.putExtra("step_key", 1);
			orderNotifyit.putExtra("tradeId", msg.getData().getString(
					"tradeId"));
			orderNotifyit.putExtra("amount",msg.getData().getString("amount"));
			orderNotifyit.putExtra("AITYPE", msg.getData().getInt("AI_type"));
			startActivityForResult(orderNotifyit,
					1059);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		case 1054:
			Intent order1073it = new Intent(this, AiPayActivity.class);
			order1073it.putExtra("step_key", 0);
			order1073it.putExtra("tradeId", msg.getData().getString("tradeId"));
			order1073it.putExtra("amount", msg.getData().getString("amount"));
			order1073it.putExtra("AITYPE", msg.getData().getInt("AI_type"));
			startActivityForResult(order1073it,
					1059);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		case 1078:
			Intent jingDongnotifyit = new Intent(this, NewPayActivity.class);
			jingDongnotifyit.putExtra("step_key", 0);
			jingDongnotifyit.putExtra("tradeId", msg.getData().getString("tradeId"));
			jingDongnotifyit.putExtra("amount", msg.getData().getString("amount"));
			jingDongnotifyit.putExtra("tradeType", msg.getData().getInt("tradeType"));
			startActivityForResult(jingDongnotifyit,
					1059);
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
			break;
		case 1079:
			Intent jingdongShanfuNotifyit = new Intent(this,NewPayActivity.class);
			jingdongShanfuNotifyit.putExtra("step_key", 1);
			jingdongShanfuNotifyit.putExtra("tradeId", msg.getData().getString("tradeId"));
			jingdongShanfuNotifyit.putExtra("amount", msg.getData().getString("amount"));
			jingdongShanfuNotifyit.putExtra("tradeType", msg.getData().getInt("tradeType"));
			startActivityForResult(jingdongShanfuNotifyit,
					1059);
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
			break;
		case 1121:
			Intent dhShanfuit = new Intent(this, DHPayActivity.class);
			dhShanfuit.putExtra("step_key", 1);
			dhShanfuit.putExtra("tradeId", msg.getData().getString(
					"tradeId"));
			dhShanfuit.putExtra("amount",msg.getData().getString("amount"));
			dhShanfuit.putExtra("tradeType", msg.getData().getInt("tradeType"));
			startActivityForResult(dhShanfuit,
					1059);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		case 1122:
			Intent dhShuaKait = new Intent(this, DHPayActivity.class);
			dhShuaKait.putExtra("step_key", 0);
			dhShuaKait.putExtra("tradeId", msg.getData().getString("tradeId"));
			dhShuaKait.putExtra("amount", msg.getData().getString("amount"));
			dhShuaKait.putExtra("tradeType", msg.getData().getInt("tradeType"));
			startActivityForResult(dhShuaKait,1059);
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
			break;
		case 1124:
			Intent dhBlueShanfuit = new Intent(this, DHBluePayActivity.class);
			dhBlueShanfuit.putExtra("step_key", 1);
			dhBlueShanfuit.putExtra("tradeId", msg.getData().getString(
					"tradeId"));
			dhBlueShanfuit.putExtra("amount",msg.getData().getString("amount"));
			dhBlueShanfuit.putExtra("tradeType", msg.getData().getInt("tradeType"));
			startActivityForResult(dhBlueShanfuit,
					1059);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		case 1125:
			Intent dhBlueShuaKait = new Intent(this, DHBluePayActivity.class);
			dhBlueShuaKait.putExtra("step_key", 0);
			dhBlueShuaKait.putExtra("tradeId", msg.getData().getString("tradeId"));
			dhBlueShuaKait.putExtra("amount", msg.getData().getString("amount"));
			dhBlueShuaKait.putExtra("tradeType", msg.getData().getInt("tradeType"));
			startActivityForResult(dhBlueShuaKait,1059);
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data intent, such as from a cancelled child, is ignored. The switch is on
		// resultCode, not on the request code 1059 used when starting.
		if (data != null) {
			switch (resultCode) {
			case 1059:
				TransactionReceipt receipt = new TransactionReceipt();
				receipt.setCardNumber(data.getExtras().getString("account"));
				receipt.setMsg(data.getExtras().getString("remainder"));
				// showBalance receives the "account" extra as the card number and the "remainder"
				// extra in the auth-code field. balanceFragment is null unless step is 0.
				balanceFragment.showBalance(receipt);
				break;
			default:
				break;
			}
		}
	}

}
