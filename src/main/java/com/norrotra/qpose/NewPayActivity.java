/*
 * Runs the card-reading part of one trade. The intent's "step_key" picks whether it opens on the
 * swipe page (0) or the chip page (1), and the title shows the hint for the current step. Messages
 * that arrive through postMessage are run by dispatch on the UI thread. A 1083 message carries
 * card data onto the password/receipt page and moves the step to 2. Most other codes set result
 * 1059, with trade details or a flag, and close the screen. The back key sends a 1082 message to
 * whichever page is active, so that page handles the cancel.
 */
package com.norrotra.qpose;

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

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.norrotra.qpose.data.TradeRecord;
import com.norrotra.qpose.data.TransactionReceipt;
import com.norrotra.qpose.listener.OnPayMessageListener;
import com.norrotra.qpose.util.AppUtils;

import java.util.ArrayList;

/**
 * 刷卡--插卡--输密码
 * 
 */
public class NewPayActivity extends SherlockFragmentActivity implements
		OnClickListener, OnPayMessageListener, ActivityMessageCallback {

	// 刷卡步骤
	int currentStep = 0;
	// tradeId单次交易号
	String tradeId = "";
	/**
	 * Forced to "0" when tradeType is 2, whatever amount the intent carries.
	 */
	String amount;
	// 步骤：0--刷卡，1--插卡，2--输密码
	String hints[] = { "请刷卡", "请插入芯片卡", "请输入密码" };

	// 交易类型
	int tradeType;
	// 交易附加参数
	ArrayList addList;
	// 进入时的步骤
	int step;
	
	// title
	View titleView;
	TextView titleText;
	ImageButton leftButton;
	Button rightButton;
	// fragment
	SwipeCardFragment2 payFragment;
	ChipCardFragment cardReadFragment;
	CardPaymentFragment receiptFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the display awake while the customer swipes, inserts a card or types a PIN.
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The card pages take their amount from this screen's intent, so a rebuilt screen starts
		// them afresh instead of restoring them.
		super.onCreate(null);
		setContentView(R.layout.parent_layout);

		// 获取参数
		if (getIntent().getExtras() != null) {
			// A missing "step_key" means the swipe page.
			currentStep = getIntent().getExtras().getInt("step_key", 0);
			amount = getIntent().getExtras().getString("amount");
			tradeType = getIntent().getExtras().getInt("tradeType");
			if (tradeType == 2) {
				amount = "0";
			}
			tradeId = getIntent().getExtras().getString("tradeId");

			this.step = currentStep;
			// Stays null when there is no "ADD" extra; it is handed on as is to
			// AppUtils.fillCardData.
			this.addList = getIntent().getExtras().getStringArrayList("ADD");
		}

		// title
		titleView = LayoutInflater.from(this).inflate(R.layout.cursome_title_2,
				null);
		titleText = (TextView) titleView.findViewById(R.id.title);
		leftButton = (ImageButton) titleView.findViewById(R.id.left_btn);
		rightButton = (Button) titleView.findViewById(R.id.right_btn);
		// The inflated title view takes the place of the standard action bar title, home icon and
		// logo.
		getSupportActionBar().setCustomView(titleView);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.GONE);
		updateTitle();
		leftButton.setOnClickListener(this);

		// fragment
		switch (currentStep) {
		case 0:
			payFragment = new SwipeCardFragment2(amount);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, payFragment)
					.commitAllowingStateLoss();
			break;
		case 1:
			cardReadFragment = new ChipCardFragment(amount);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, cardReadFragment)
					.commitAllowingStateLoss();
			break;

		default:
			break;
		}
	}

	/**
	 * 更新标题
	 */
	private void updateTitle() {
		// 0 shows the swipe hint, 1 the chip-card hint and 2 the PIN hint.
		titleText.setText(hints[currentStep]);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键返回上一层
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 发消息
			Message message = new Message();
			// The same code dispatch treats as close; here it goes to the active page first, so
			// that page decides how to cancel.
			message.what = 1082;

			switch (currentStep) {
			case 0:
				AppUtils.showToast(this, "取消");
				payFragment.handleCardMessage(message);
				break;
			case 1:
				AppUtils.showToast(this, "取消");
				cardReadFragment.handleChipMessage(message);
				break;
			case 2:
				// At step 2, a flow opened on the chip page forwards the cancel to the receipt
				// page; any other flow closes the screen directly.
				if (step == 1) {
					receiptFragment.dispatchMessage(message);
				} else {
					finish();
					AppUtils.showToast(this, "取消");
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_right);
				}
				break;

			default:
				break;
			}
		} else {
			// Only the back key is consumed, returning true, so the system never closes this
			// screen on back by itself.
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left_btn:
			Message msg = new Message();
			msg.what = 1082;

			// The title's left button closes at once without telling the active page.
			finish();
			AppUtils.showToast(this, "取消");
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;

		default:
			break;
		}

	}


	@Override
	public final void dispatch(Message message) {

		switch (message.what) {
		case 1011:
			Intent intent = new Intent();
			// Reads the receipt page's fields, so this relies on an earlier 1083 message having
			// created receiptFragment.
			intent.putExtra("amount", receiptFragment.amount);
			intent.putExtra("tradeId", receiptFragment.tradeId);
			intent.putExtra("psamNo", receiptFragment.psamNo);
			// The flag 1011 marks the result kind for the caller; 1087, 1088 and 1089 send the
			// same flag with no extras.
			intent.setFlags(1011);
			// Every result from this screen uses result code 1059.
			setResult(1059, intent);
			break;
		case 1016:

			TransactionReceipt cardTradeRecord = null;
			// For 1016 the message object must be a TransactionReceipt; its card number goes back
			// as "account" and its message as "remainder".
			cardTradeRecord = (TransactionReceipt) message.obj;

			Intent intent3 = new Intent();
			intent3.putExtra("account", cardTradeRecord.getCardNumber());
			intent3.putExtra("remainder", cardTradeRecord.getMessage());
			setResult(1059, intent3);
			break;
		case 1019:
			TradeRecord tradeRecord = null;
			tradeRecord = (TradeRecord) message.obj;

			Intent intent4 = new Intent();
			// A minus sign is prefixed as text, so an amount of "100.00" comes back as "-100.00".
			intent4.putExtra("amount", "-" + tradeRecord.getAmount());
			intent4.putExtra("tradeId", tradeRecord.getTradeId());
			intent4.putExtra("psamNo", tradeRecord.getPsamNo());
			setResult(1059, intent4);

			break;
		case 1060:
			Intent intent2 = new Intent();
			// Failure carries only the 1060 flag and no trade data.
			intent2.setFlags(1060);
			setResult(1059, intent2);
			AppUtils.showToast(this, "交易失败");
			break;
		// The 1070, 1080 and 1082 cases return before the shared tail, closing without setting a
		// result; 1080 also skips the slide animation.
		case 1070:
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			finish();
			return;
		case 1071:
			// Falls through to the shared tail, so the screen closes with no new result.
			break;
		case 1080:
			finish();
			return;
		case 1082:
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			finish();
			return;
		case 1083:

			Message cardMessage = new Message();
			Bundle bundle = new Bundle();
			// Copies the four card fields from the incoming data and adds this screen's amount
			// into a fresh message for the receipt page.
			bundle.putString("ksn", message.getData().getString("ksn"));
			bundle.putString("encTracks", message.getData()
					.getString("encTracks"));
			bundle.putString("ic55Data", message.getData()
					.getString("ic55Data"));
			bundle.putString("iccardnum", message.getData()
					.getString("iccardnum"));
			bundle.putString("amount", amount);
			cardMessage.setData(bundle);
			receiptFragment = new CardPaymentFragment();
			AppUtils.fillCardData(cardMessage, step, tradeType, tradeId, addList);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.replace(R.id.fragment_container,
					receiptFragment);
			// 加入栈中，点击返回键取到上一步
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commitAllowingStateLoss();

			// The step moves to 2 only after the page swap is committed, so the title and back key
			// now follow the PIN page.
			currentStep = 2;
			updateTitle();
			// Returns before the shared tail so the screen stays open on the PIN page.
			return;
		case 1087:
			Intent intent5 = new Intent();
			intent5.setFlags(1011);
			setResult(1059, intent5);
			break;
		case 1088:
			Intent intent6 = new Intent();
			intent6.setFlags(1011);
			setResult(1059, intent6);
			break;
		case 1089:
			Intent intent7 = new Intent();
			intent7.setFlags(1011);
			setResult(1059, intent7);
			break;
		default:
			// Unknown codes are ignored and the screen stays open.
			return;
		}
		// Every case that breaks, rather than returns, ends here with the slide-out and finish.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		finish();

	}

	@Override
	public final void postMessage(Message message) {
		// Hands dispatch to the UI thread, since it touches views and fragment transactions;
		// callers on other threads can post safely.
		runOnUiThread(new MessageDispatchRunnable(this, message));
	}

}
