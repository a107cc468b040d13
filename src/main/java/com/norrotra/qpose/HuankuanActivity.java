package com.norrotra.qpose;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.norrotra.qpose.fragment.DHBluePayActivity;
import com.norrotra.qpose.fragment.DHPayActivity;

/**
 * Hosts the credit-card repayment flow, as ZhuanzhangActivity hosts the transfer: input, confirm
 * (the card read through the reader), history and result, in one fragment container.
 */
public class HuankuanActivity extends SherlockFragmentActivity implements
		View.OnClickListener, ResultCallback, ActivityMessageCallback {
	TextView titleText;
	ImageButton leftButton;
	Button rightButton;
	View titleBar;
	CreditRepayFragment inputFragment;
	RepayInfoFragment confirmFragment;
	TransactionListFragment historyFragment;
	RepaymentSuccessFragment resultFragment;
	/**
	 * 0: repayment input 1: info confirmation 2: history 3: result page
	 */
	int step = 0;
	String[] titles = new String[] { "填写还款信息", "确认还款信息", "历史记录", "提示" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_layout);
		inputFragment = new CreditRepayFragment();
		confirmFragment = new RepayInfoFragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, inputFragment).commitAllowingStateLoss();

		titleBar = LayoutInflater.from(this).inflate(R.layout.cursome_title_2, null);
		titleText = (TextView) titleBar.findViewById(R.id.title);
		leftButton = (ImageButton) titleBar.findViewById(R.id.left_btn);
		rightButton = (Button) titleBar.findViewById(R.id.right_btn);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		getSupportActionBar().setCustomView(titleBar);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		refreshTitleBar();
		ActivityManager.getInstance(getApplication()).addActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (step != 3) {
				goBack();
			} else {
				close();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			goBack();
			break;
		case R.id.right_btn:
			historyFragment = new TransactionListFragment();
			show(historyFragment, 2);
			break;
		}
	}

	/** Pops one page (history sits on the input page), or closes on the input page. */
	private void goBack() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
			step = step == 2 ? 0 : step - 1;
			refreshTitleBar();
		} else {
			close();
		}
	}

	private void close() {
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	private void show(android.support.v4.app.Fragment fragment, int newStep) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, fragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
		step = newStep;
		refreshTitleBar();
	}

	private void refreshTitleBar() {
		leftButton.setVisibility(step == 3 ? View.GONE : View.VISIBLE);
		rightButton.setVisibility(step == 0 ? View.VISIBLE : View.GONE);
		rightButton.setText("历史");
		titleText.setText(titles[step]);
	}

	/** Forwards a reader message to the confirm fragment while it is shown. */
	@Override
	public final void onResult(Message message) {
		if (step == 1) {
			confirmFragment.resultHandler.sendMessage(message);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		if (requestCode == 1090 && resultCode == 1090 && data.getExtras() != null) {
			inputFragment.fillCardInfo(data.getStringArrayExtra("card"));
		} else if (requestCode == 1059 && resultCode == 1059) {
			// The pay screens' outcome travels in the intent flags.
			if (data.getFlags() == 1011) {
				show(resultFragment = new RepaymentSuccessFragment(), 3);
			} else if (data.getFlags() == 1009) {
				finish();
			} else if (data.getFlags() == 1060) {
				Toast.makeText(this, "交易失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public final void dispatch(Message message) {
		Bundle data = message.getData();
		switch (message.what) {
		case 1004:
			close();
			break;
		case 1007:
			Intent login = new Intent(this, LoginActivity.class);
			login.putExtra("step_key", 1);
			login.putExtra("get_result", "get_result");
			startActivity(login);
			break;
		case 1009:
			startActivity(new Intent(this, MainActivity.class));
			break;
		case 1011:
			show(resultFragment = new RepaymentSuccessFragment(), 3);
			break;
		case 1084:
			show(confirmFragment, 1);
			break;
		case 1090:
			Intent cards = new Intent(this, CardHistoryActivity.class);
			cards.putExtra("CARD", 1);
			startActivityForResult(cards, 1090);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case 1103:
			onResult(message);
			break;
		case 1054:
		case 1055:
			Intent aiPay = new Intent(this, AiPayActivity.class);
			aiPay.putExtra("step_key", message.what == 1054 ? 0 : 1);
			aiPay.putExtra("tradeId", data.getString("tradeId"));
			aiPay.putExtra("amount", data.getString("amount"));
			aiPay.putExtra("AITYPE", data.getInt("AI_type"));
			aiPay.putStringArrayListExtra("ADD", data.getStringArrayList("ADD"));
			startPay(aiPay);
			break;
		case 1078:
		case 1079:
			startPay(payIntent(NewPayActivity.class, message.what == 1078 ? 0 : 1, data));
			break;
		case 1121:
		case 1122:
			startPay(payIntent(DHPayActivity.class, message.what == 1122 ? 0 : 1, data));
			break;
		case 1124:
		case 1125:
			startPay(payIntent(DHBluePayActivity.class, message.what == 1125 ? 0 : 1, data));
			break;
		}
	}

	private Intent payIntent(Class<?> target, int stepKey, Bundle data) {
		Intent intent = new Intent(this, target);
		intent.putExtra("step_key", stepKey);
		intent.putExtra("tradeId", data.getString("tradeId"));
		intent.putExtra("amount", data.getString("amount"));
		intent.putExtra("tradeType", data.getInt("tradeType"));
		intent.putStringArrayListExtra("ADD", data.getStringArrayList("ADD"));
		return intent;
	}

	/** Every pay screen reports back under request code 1059. */
	private void startPay(Intent intent) {
		startActivityForResult(intent, 1059);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}
}
