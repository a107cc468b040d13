package com.norrotra.qpose;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.norrotra.qpose.util.AppUtils;

import java.util.ArrayList;

/**
 * The CSwiper audio reader (reader type 3): swipe (mode 0, SwipeCardFragment) or insert (mode 1,
 * CardChipFragment), then the PIN and the request (mode 2, PosPaymentFragment). The reader's
 * messages come to handler (ActivityMessageHandler), which hands them to the fragment of the mode.
 * Every outcome goes back with result code 1059, told apart by the flags 1011/1009/1060 or extras.
 */
public class AiPayActivity extends SherlockFragmentActivity implements OnClickListener, ActivityMessageCallback {
	int mode;
	String amount;
	String tradeId;
	// 业务类型：0消费 1撤销 2查询余额 3到卡 4信用卡还款 5手机充值
	int aiType;
	ArrayList addList;
	String[] titles = { "请刷卡", "请插入芯片卡", "请输入密码" };

	SwipeCardFragment cardFragment;
	CardChipFragment chipFragment;
	PosPaymentFragment posConnectFragment;
	Handler handler = new ActivityMessageHandler(this);

	TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The card pages take their amount, handler and reader from this screen, so a rebuilt
		// screen starts them afresh from its intent instead of restoring them.
		super.onCreate(null);
		setContentView(R.layout.parent_layout);
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		mode = extras.getInt("step_key", 0);
		amount = extras.getString("amount");
		tradeId = extras.getString("tradeId");
		aiType = extras.getInt("AITYPE");
		addList = extras.getStringArrayList("ADD");
		if (aiType == 2) {
			amount = "0";
		}

		View titleView = LayoutInflater.from(this).inflate(R.layout.cursome_title_2, null);
		titleText = (TextView) titleView.findViewById(R.id.title);
		ImageButton leftButton = (ImageButton) titleView.findViewById(R.id.left_btn);
		((Button) titleView.findViewById(R.id.right_btn)).setVisibility(View.GONE);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		getSupportActionBar().setCustomView(titleView);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		titleText.setText(titles[mode]);

		if (mode == 0) {
			cardFragment = new SwipeCardFragment(amount, handler, this);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, cardFragment)
					.commitAllowingStateLoss();
		} else {
			chipFragment = new CardChipFragment(amount, aiType, handler, this);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, chipFragment)
					.commitAllowingStateLoss();
		}
	}

	/** The reader's own end in modes 0 and 1 (interrupted, none, timed out, unplugged, error): the screen closes. */
	final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1037:
		case 1038:
		case 1039:
		case 1044:
		case 1046:
			AppUtils.showToast(this, "读卡失败");
			finish();
			break;
		default:
			break;
		}
	}

	/** Back (key or title button): the fragment releases the reader (1058), the screen closes. */
	private void cancel() {
		handler.sendEmptyMessage(1058);
		AppUtils.showToast(this, "已取消");
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			cancel();
		}
	}

	@Override
	public final void dispatch(Message msg) {
		Intent intent = new Intent();
		switch (msg.what) {
		case 1045:
			// 卡已读到：输入密码
			AppUtils.fillCardData(msg, mode, aiType, tradeId, addList);
			posConnectFragment = new PosPaymentFragment(handler);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_container, posConnectFragment);
			ft.commitAllowingStateLoss();
			mode = 2;
			titleText.setText(titles[mode]);
			return;
		case 1011:
			intent.putExtra("amount", posConnectFragment.amount);
			intent.putExtra("tradeId", posConnectFragment.tradeId);
			intent.putExtra("psamNo", posConnectFragment.psamNo);
			intent.setFlags(1011);
			break;
		case 1087:
		case 1088:
		case 1089:
			intent.setFlags(1011);
			break;
		case 1009:
			intent.putExtra("PAY_NOACK", "请在流水中查询");
			intent.setFlags(1009);
			AppUtils.showToast(this, "请在流水中查询");
			break;
		case 1060:
			intent.setFlags(1060);
			AppUtils.showToast(this, "交易失败");
			break;
		case 1016:
			TransactionReceipt receipt = (TransactionReceipt) msg.obj;
			intent.putExtra("account", receipt.getCardNumber());
			intent.putExtra("remainder", receipt.getMessage());
			break;
		case 1019:
			TradeRecord record = (TradeRecord) msg.obj;
			intent.putExtra("amount", "-" + record.getAmount());
			intent.putExtra("tradeId", record.getTradeId());
			intent.putExtra("psamNo", record.getPsamNo());
			break;
		default:
			return;
		}
		setResult(1059, intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		finish();
	}
}
