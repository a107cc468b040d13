/*
 * Hosts a transfer flow as fragments in one container and acts as the message hub for its screens
 * and payment dialogs. The step field tracks the shown screen and drives the title bar and back
 * handling: input (0) is added first, confirmation (1) and history (2) replace it on the back
 * stack, and the result page (3) ends the flow. dispatch turns message codes into fragment swaps
 * or activities started for a result, and onActivityResult feeds those results back into the input
 * fragment or the result page.
 */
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

public class ZhuanzhangActivity extends SherlockFragmentActivity implements
		View.OnClickListener, ResultCallback, ActivityMessageCallback {
	TextView titleText;
	ImageButton leftButton;
	Button rightButton;
	TransferFragment inputFragment;

	TransactionRecordFragment historyFragment;
	/**
	 * Created once in onCreate and reused each time code 1084 shows it; onResult forwards messages
	 * to its infoHandler.
	 */
	TransferInfoFragment confirmFragment;
	TransferSuccessFragment resultFragment;
	/**
	 * 0: transfer input 1: info confirmation 2: history 3.result page
	 */
	int step = 0;
	/**
	 * Indexed by step, so step must stay between 0 and 3 or refreshTitleBar throws.
	 */
	String[] titles = new String[] { "填写转账信息", "确认转账信息", "历史记录", "提示" };
	View titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the screen awake while this activity's window is visible.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_layout);
		inputFragment = new TransferFragment();
		confirmFragment = new TransferInfoFragment();
		// The input fragment is added without the back stack, so popping never removes it; back
		// with an empty stack finishes the activity instead.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, inputFragment).commitAllowingStateLoss();

		LayoutInflater inflater = LayoutInflater.from(this);
		titleBar = inflater.inflate(R.layout.cursome_title_2, null);

		titleText = (TextView) titleBar.findViewById(R.id.title);
		leftButton = (ImageButton) titleBar.findViewById(R.id.left_btn);
		rightButton = (Button) titleBar.findViewById(R.id.right_btn);
		rightButton.setOnClickListener(this);
		getSupportActionBar().setCustomView(titleBar);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		leftButton.setOnClickListener(this);
		// Must run after the title views are found, since it sets their visibility and text for
		// step 0.
		refreshTitleBar();
		ActivityManager.getInstance(getApplication()).addActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On the result page back always finishes, even with entries still on the stack.
			if ((step != 3)
					&& (getSupportFragmentManager().getBackStackEntryCount() > 0)) {
				getSupportFragmentManager().popBackStack();
				// History is only reachable from the input screen, whose right button is shown
				// only at step 0, so popping it returns to step 0 (2 minus 2); from confirmation,
				// 1 minus 1 is also 0.
				if (step == 2) {
					step--;
					step--;
				} else {
					step--;
				}
				refreshTitleBar();
			} else {
				finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same as the back key but without the step 3 check, since the left button is hidden
		// there.
		case R.id.left_btn:
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
				if (step == 2) {
					step--;
					step--;
				} else {
					step--;
				}
				refreshTitleBar();
			} else {
				finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
			break;
		case R.id.right_btn:
			// A new history fragment is built on each press and stacked above the input screen.
			historyFragment = new TransactionRecordFragment();
			FragmentTransaction transaction2 = getSupportFragmentManager()
					.beginTransaction();
			transaction2.replace(R.id.fragment_container, historyFragment);
			transaction2.addToBackStack(null);
			transaction2.commitAllowingStateLoss();
			step = 2;
			refreshTitleBar();
			break;
		}
	}

	private void refreshTitleBar() {
		// Step 0 shows both buttons with the history label, step 3 hides both, and steps 1 and 2
		// keep only the left button.
		if (step == 0) {
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText("历史");
		} else if (step == 3) {
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
		} else {
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
		}

		titleText.setText(titles[step]);
	}

	/**
	 * Forwards the message to the confirmation fragment while it is shown.
	 */
	@Override
	public final void onResult(Message message) {
		// Messages arriving at any step other than 1 are dropped, including those relayed by
		// dispatch code 1103.
		switch (step) {
		case 1:
			confirmFragment.infoHandler.sendMessage(message);
			break;
		case 0:
			break;
		}

	}

	/**
	 * Stacks a fresh result fragment; at step 3 neither back nor the hidden left button pops it,
	 * so leaving finishes the activity.
	 */
	private void showResultPage() {
		resultFragment = new TransferSuccessFragment();

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.fragment_container, resultFragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
		step = 3;
		refreshTitleBar();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data are ignored whatever their codes.
		if (data == null) {
			return;
		}

		switch (requestCode) {
		case 1090:
			// The card picker must answer with result code 1090 and extras; the string array under
			// card goes to the input fragment.
			if ((resultCode == 1090)
					&& (data.getExtras() != null)) {
				String[] number = data.getStringArrayExtra("card");
				inputFragment.fillCardInfo(number);
			}
			break;
		case 1059:
			// Every payment screen is started with request code 1059 and must also return 1059;
			// the data's flags then choose: 1011 shows the result page, 1009 finishes, 1060 shows
			// a toast, and any other flag does nothing.
			if (resultCode == 1059) {
				if (data.getFlags() == 1011) {
					showResultPage();
				} else if (data.getFlags() == 1009) {

					finish();

				} else if (data.getFlags() == 1060) {
					Toast.makeText(this, "交易失败", Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}

	@Override
	public final void dispatch(Message message) {
		// Unlisted codes are ignored. The payment codes copy tradeId, amount, the type value and
		// the ADD list from the message data into the intent and differ only in target activity
		// and step_key.
		switch (message.what) {
		case 1009:
			// Opens the main screen without finishing this one.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
			
		case 1054:
			// For AiPayActivity the type is read from AI_type and passed on as AITYPE; 1054 starts
			// it at step_key 0 and 1055 at step_key 1.
			Intent intent7 = new Intent(this, AiPayActivity.class);
			intent7.putExtra("step_key", 0);
			intent7.putExtra("tradeId", message.getData().getString("tradeId"));
			intent7.putExtra("amount", message.getData().getString("amount"));
			intent7.putExtra("AITYPE", message.getData().getInt("AI_type"));
			intent7.putStringArrayListExtra("ADD", message.getData()
					.getStringArrayList("ADD"));
			startActivityForResult(intent7, 1059);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case 1055: {

			Intent intent4 = new Intent(this, AiPayActivity.class);
			intent4.putExtra("step_key", 1);
			intent4.putExtra("tradeId", message.getData().getString("tradeId"));
			intent4.putExtra("amount", message.getData().getString("amount"));
			intent4.putExtra("AITYPE", message.getData().getInt("AI_type"));
			intent4.putStringArrayListExtra("ADD",
					message.getData().getStringArrayList("ADD"));
			startActivityForResult(intent4, 1059);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
			break;

		case 1011:
			showResultPage();
			break;
		case 1103:
			onResult(message);
			break;
		case 1084: {
			// Shows the reused confirmation fragment above the current screen and moves to step 1,
			// which also lets onResult reach it.
			FragmentTransaction transaction1 = getSupportFragmentManager()
					.beginTransaction();
			transaction1.replace(R.id.fragment_container, confirmFragment);
			transaction1.addToBackStack(null);
			transaction1.commitAllowingStateLoss();

			step = 1;
			refreshTitleBar();
		}
			break;
		case 1090: {
			// The picked card comes back through onActivityResult under request code 1090.
			Intent intent1 = new Intent(this, CardHistoryActivity.class);
			intent1.putExtra("CARD", 0);
			startActivityForResult(intent1, 1090);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
			break;

		case 1078: {
			// 1078 and 1079 open NewPayActivity at step_key 0 and 1.
			Intent intent2 = new Intent(this, NewPayActivity.class);
			intent2.putExtra("step_key", 0);
			intent2.putExtra("tradeId", message.getData().getString("tradeId"));
			intent2.putExtra("amount", message.getData().getString("amount"));

			intent2.putExtra("tradeType", message.getData().getInt("tradeType"));
			intent2.putStringArrayListExtra("ADD",
					message.getData().getStringArrayList("ADD"));
			startActivityForResult(intent2, 1059);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
			break;
		case 1079:
			Intent intent11 = new Intent(this, NewPayActivity.class);
			intent11.putExtra("step_key", 1);
			intent11.putExtra("tradeId", message.getData().getString("tradeId"));
			intent11.putExtra("amount", message.getData().getString("amount"));
			intent11.putExtra("tradeType", message.getData().getInt("tradeType"));
			intent11.putStringArrayListExtra("ADD",
					message.getData().getStringArrayList("ADD"));
			startActivityForResult(intent11, 1059);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case 1121: {
			// 1121 and 1122 open DHPayActivity at step_key 1 and 0; 1124 and 1125 do the same for
			// DHBluePayActivity.
			Intent intent3 = new Intent(this, DHPayActivity.class);
			intent3.putExtra("step_key", 1);
			intent3.putExtra("tradeId", message.getData().getString("tradeId"));
			intent3.putExtra("amount", message.getData().getString("amount"));
			intent3.putExtra("tradeType", message.getData().getInt("tradeType"));
			intent3.putStringArrayListExtra("ADD",
					message.getData().getStringArrayList("ADD"));
			startActivityForResult(intent3, 1059);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
			break;
		case 1122:
			Intent intent31 = new Intent(this, DHPayActivity.class);
			intent31.putExtra("step_key", 0);
			intent31.putExtra("tradeId", message.getData().getString("tradeId"));
			intent31.putExtra("amount", message.getData().getString("amount"));
			intent31.putExtra("tradeType", message.getData().getInt("tradeType"));
			intent31.putStringArrayListExtra("ADD",
					message.getData().getStringArrayList("ADD"));
			startActivityForResult(intent31, 1059);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case 1124: {
			Intent intent4 = new Intent(this, DHBluePayActivity.class);
			intent4.putExtra("step_key", 1);
			intent4.putExtra("tradeId", message.getData().getString("tradeId"));
			intent4.putExtra("amount", message.getData().getString("amount"));
			intent4.putExtra("tradeType", message.getData().getInt("tradeType"));
			intent4.putStringArrayListExtra("ADD",
					message.getData().getStringArrayList("ADD"));
			startActivityForResult(intent4, 1059);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
			break;
		case 1125:
			Intent intent41 = new Intent(this, DHBluePayActivity.class);
			intent41.putExtra("step_key", 0);
			intent41.putExtra("tradeId", message.getData().getString("tradeId"));
			intent41.putExtra("amount", message.getData().getString("amount"));
			intent41.putExtra("tradeType", message.getData().getInt("tradeType"));
			intent41.putStringArrayListExtra("ADD",
					message.getData().getStringArrayList("ADD"));
			startActivityForResult(intent41, 1059);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case 1007:
			// Started without a request code, so the login screen returns nothing to
			// onActivityResult.
			Intent intent5 = new Intent(this, LoginActivity.class);
			intent5.putExtra("step_key", 1);
			intent5.putExtra("get_result", "get_result");
			startActivity(intent5);
			break;
		}
	}
}
