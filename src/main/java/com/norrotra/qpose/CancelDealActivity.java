/*
 * Runs the flow for reversing a past trade: a deal list fragment and a receipt fragment share one
 * container, and the integer step (0 for the list, 1 for the receipt) decides the title bar and
 * where button presses and reader results go. Fragments and other screens report back through
 * dispatch, which swaps in the receipt, starts a payment or signing screen, or forwards a message
 * to the receipt fragment. Each back path pops the fragment stack and decrements step together, so
 * both stay in line; with an empty stack the screen closes.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.norrotra.qpose.data.BatchRecord;
import com.norrotra.qpose.data.TradeRecord;
import com.norrotra.qpose.fragment.DHBluePayActivity;
import com.norrotra.qpose.fragment.DHPayActivity;

public class CancelDealActivity extends SherlockFragmentActivity implements
		OnClickListener, ResultCallback, ActivityMessageCallback {
	/**
	 * Indexed by step to label the right title button; entry 1 is the label shown on the receipt
	 * step.
	 */
	String[] titles = { "", "撤销" };
	/**
	 * Current screen, 0 for the deal list and 1 for the receipt; refreshStep, onClick and onResult
	 * all read it, so it must change together with the fragment back stack.
	 */
	int step = 0;
	View titleView;
	TextView titleText;
	ImageButton leftButton;
	Button rightButton;
	DealListFragment cancelFragment;
	TradeDetailFragment receiptFragment;

	@Override
	protected void onCreate(Bundle arg0) {
		// keep the screen on
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(arg0);
		setContentView(R.layout.parent_layout);

		// A caller can open the receipt directly by passing step_key 1; without extras the list is
		// shown. Any other value adds no fragment, and refreshStep then leaves the title bar
		// untouched.
		if (getIntent().getExtras() != null) {
			step = getIntent().getExtras().getInt("step_key", 0);
		}
		// Both fragments are created up front even though only one is added, because onClick and
		// dispatch call into either one through these fields later.
		cancelFragment = new DealListFragment();
		receiptFragment = new TradeDetailFragment();
		switch (step) {
		case 0:
			// commitAllowingStateLoss lets the transaction go through even after state has been
			// saved, at the cost of it not being restored.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, cancelFragment)
					.commitAllowingStateLoss();
			break;
		case 1:
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, receiptFragment)
					.commitAllowingStateLoss();
			break;
		default:
			break;
		}

		// The custom title view takes over the whole action bar, which is why the standard home,
		// title and logo are switched off below.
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
		leftButton.setVisibility(View.VISIBLE);

		// Must run after the title views are looked up, since it writes into titleText and
		// rightButton.
		refreshStep();
		// Hands this activity to the shared ActivityManager instance.
		ActivityManager.getInstance(getApplication()).addActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// Back is always consumed (returns true): with a receipt on the stack it returns to the
		// list and moves step back by one, otherwise the screen closes with a slide to the right.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();// 弹出之前的
				step--;
				refreshStep();
			} else {
				finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * Only steps 0 and 1 change the bar: step 0 hides the right button, step 1 shows it with
	 * titles[1] and switches the title to the receipt heading.
	 */
	private void refreshStep() {
		switch (step) {
		case 0:
			rightButton.setText(titles[step]);
			rightButton.setVisibility(View.GONE);
			titleText.setText("撤销");
			break;
		case 1:
			rightButton.setText(titles[step]);
			rightButton.setVisibility(View.VISIBLE);
			titleText.setText("签购单");
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same logic as the back key in onKeyDown, so the title arrow and the hardware back button
		// behave alike.
		case R.id.left_btn:
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();// 弹出之前的
				step--;
				refreshStep();
			} else {
				finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
			break;
		case R.id.right_btn:
			// The right button's action depends on the step: reload the deal list, or open the
			// receipt fragment's confirm dialog under the tag "Cancle Deal".
			switch (step) {
			case 0:
				cancelFragment.loadDeals();
				break;
			case 1:
				receiptFragment.confirmDialog.show(getSupportFragmentManager(),
						"Cancle Deal");
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

	}

	@Override
	public final void onResult(Message msg) {
		// Reader results only matter to the receipt fragment, so they go to its handler while step
		// is 1 and are dropped otherwise.
		switch (step) {
		case 1:
			receiptFragment.posHandler.sendMessage(msg);
			break;
		default:
			break;
		}

	}

	@Override
	public final void dispatch(Message msg) {
		// Each case is keyed on msg.what; the payment-screen cases come in pairs that differ only
		// in the step_key they pass on (0 or 1), and all of them use request code 1059, whose
		// result onActivityResult turns into the signing screen.
		switch (msg.what) {
		case 1019:
			// The record's amount is passed with a leading minus, e.g. "25.00" becomes "-25.00";
			// the deal is then taken out of the list, and a showing receipt is popped so the list
			// is current on return.
			TradeRecord record = (TradeRecord) msg.obj;
			Intent intent = new Intent(this, PayStep_1_Activity.class);
			intent.putExtra("amount", "-" + record.getAmount());
			intent.putExtra("tradeId", record.getTradeId());
			intent.putExtra("psamNo", record.getPsamNo());
			// Started with request code 0; onActivityResult looks only at the result code, so this
			// screen's result is acted on only if it reports 1059.
			startActivityForResult(intent, 0);
			cancelFragment.removeDeal(record.getTradeId());
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();// 弹出之前的
				step--;
				refreshStep();
			}
			break;
		case 1007:
			// Opens the login screen at its step 1 with a get_result extra; this activity stays
			// underneath.
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("step_key", 1);
			intent.putExtra("get_result", "get_result");
			startActivity(intent);
			break;
		case 1020:
			// The chosen entry's tradeId becomes the receipt fragment's arguments, the list is
			// replaced but kept on the back stack so back returns to it, and step becomes 1.
			BatchRecord batchRecord = (BatchRecord) msg.obj;
			Bundle arg = new Bundle();
			arg.putString("tradeId", batchRecord.getTradeId());
			receiptFragment.setArguments(arg);
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.fragment_container, receiptFragment);
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
			step = 1;
			refreshStep();
			break;
		case 1103:
			// Reaches the receipt fragment only while step is 1, as onResult decides.
			onResult(msg);
			break;
		case 1121:
			Intent dhIntent = new Intent(this, DHPayActivity.class);
			// Bundle.getString returns null and getInt returns 0 for missing keys, so a message
			// without these entries still launches the payment screen, with null trade id and
			// amount.
			String dhtradeId = msg.getData().getString("tradeId");
			String dhamount = msg.getData().getString("amount");
			int dhtradeType = msg.getData().getInt("tradeType");
			dhIntent.putExtra("step_key", 1);
			dhIntent.putExtra("tradeId", dhtradeId);
			dhIntent.putExtra("amount", dhamount);
			dhIntent.putExtra("tradeType", dhtradeType);
			startActivityForResult(dhIntent, 1059);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case 1122:
			Intent intent3 = new Intent(this, DHPayActivity.class);
			String goto_dhtradeId = msg.getData().getString(
					"tradeId");
			String goto_dhamount = msg.getData().getString(
					"amount");
			int goto_dhtradeType = msg.getData().getInt(
					"tradeType");
			intent3.putExtra("step_key", 0);
			intent3.putExtra("tradeId", goto_dhtradeId);
			intent3.putExtra("amount", goto_dhamount);
			intent3.putExtra("tradeType", goto_dhtradeType);
			startActivityForResult(intent3, 1059);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		//DHBluePay-deal start
				case 1124:
					// Same pattern as the pair above, but aimed at DHBluePayActivity.
					Intent dhBlueIntent = new Intent(this, DHBluePayActivity.class);
					String dhBluetradeId = msg.getData().getString("tradeId");
					String dhBlueamount = msg.getData().getString("amount");
					int dhBluetradeType = msg.getData().getInt("tradeType");
					dhBlueIntent.putExtra("step_key", 1);
					dhBlueIntent.putExtra("tradeId", dhBluetradeId);
					dhBlueIntent.putExtra("amount", dhBlueamount);
					dhBlueIntent.putExtra("tradeType", dhBluetradeType);
					startActivityForResult(dhBlueIntent, 1059);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					break;
				case 1125:
					Intent dhBlueIntent2 = new Intent(this, DHBluePayActivity.class);
					String dhBluetradeId2 = msg.getData().getString("tradeId");
					String dhBlueamount2 = msg.getData().getString("amount");
					int dhBluetradeType2 = msg.getData().getInt("tradeType");
					dhBlueIntent2.putExtra("step_key", 0);
					dhBlueIntent2.putExtra("tradeId", dhBluetradeId2);
					dhBlueIntent2.putExtra("amount", dhBlueamount2);
					dhBlueIntent2.putExtra("tradeType", dhBluetradeType2);
					startActivityForResult(dhBlueIntent2, 1059);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					break;
				//DHBluePay-deal end
        //NewPay-deal start
				case 1078:
					// In this pair 1078 passes step_key 0 and 1079 passes 1, the reverse of the
					// order used by the other pairs.
					Intent newPayIntent = new Intent(this, NewPayActivity.class);
					String newPaytradeId = msg.getData().getString("tradeId");
					String newPayamount = msg.getData().getString("amount");
					int newPaytradeType = msg.getData().getInt("tradeType");
					newPayIntent.putExtra("step_key", 0);
					newPayIntent.putExtra("tradeId", newPaytradeId);
					newPayIntent.putExtra("amount", newPayamount);
					newPayIntent.putExtra("tradeType", newPaytradeType);
					startActivityForResult(newPayIntent, 1059);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					break;
				case 1079:
					Intent newPayRealIntent = new Intent(this, NewPayActivity.class);
					String newTradeId = msg.getData().getString("tradeId");
					String newAmount = msg.getData().getString("amount");
					int newTradeType = msg.getData().getInt("tradeType");
					newPayRealIntent.putExtra("step_key", 1);
					newPayRealIntent.putExtra("tradeId", newTradeId);
					newPayRealIntent.putExtra("amount", newAmount);
					newPayRealIntent.putExtra("tradeType", newTradeType);
					startActivityForResult(newPayRealIntent, 1059);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					break;
         //NewPay-deal end
        //Ai_type
			 case 1054:
				 Intent aiTypeSIntent = new Intent(CancelDealActivity.this, AiPayActivity.class);
				 String aiTypeStradeId = msg.getData().getString("tradeId");
				 String aiTypeSamount = msg.getData().getString("amount");
				 // These two cases read the type from the key AI_type and pass it on under AITYPE,
				 // unlike the other pairs, which use tradeType for both.
				 int aiTypeStradeType = msg.getData().getInt("AI_type");
				 aiTypeSIntent.putExtra("step_key", 0);
				 aiTypeSIntent.putExtra("tradeId", aiTypeStradeId);
				 aiTypeSIntent.putExtra("amount", aiTypeSamount);
				 aiTypeSIntent.putExtra("AITYPE", aiTypeStradeType);
				 startActivityForResult(aiTypeSIntent, 1059);
				 overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				 break;
			 case 1055:
				 Intent aiTypeSIntent2 = new Intent(CancelDealActivity.this, AiPayActivity.class);
				 String aiTypeTradeId = msg.getData().getString("tradeId");
				 String aiTypeAmount = msg.getData().getString("amount");
				 int aiTypetradeType = msg.getData().getInt("AI_type");
				 aiTypeSIntent2.putExtra("step_key", 1);
				 aiTypeSIntent2.putExtra("tradeId", aiTypeTradeId);
				 aiTypeSIntent2.putExtra("amount", aiTypeAmount);
				 aiTypeSIntent2.putExtra("AITYPE", aiTypetradeType);
				 startActivityForResult(aiTypeSIntent2, 1059);
				 overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				 break;
			 //AI_type-deal end
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (resultCode) {
			case 1059:
				Intent signIntent = new Intent(this, PayStep_1_Activity.class);
				signIntent.putExtra("amount",
						data.getStringExtra("amount"));
				signIntent.putExtra("tradeId",
						data.getStringExtra("tradeId"));
				signIntent.putExtra("psamNo",
						data.getStringExtra("psamNo"));
				startActivity(signIntent);
				
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				finish();
				break;
			}
		}
	}
	
}
