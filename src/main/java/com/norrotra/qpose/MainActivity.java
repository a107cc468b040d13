package com.norrotra.qpose;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.BatchRecord;
import com.norrotra.qpose.fragment.DHBluePayActivity;
import com.norrotra.qpose.fragment.DHPayActivity;
import com.norrotra.qpose.fragment.VictoryActivity;

/**
 * The main screen: four tabs, collect (AmountInputFragment), trade list (LiushuiFragment), tools
 * (ToolFragment) and merchant (MerchantFragment). It carries out what the tabs send: the login,
 * the pay activities of the card readers and the steps after a payment, a trade's detail, the QR
 * scan and the log-out. A reader's messages go to the handler of the tab shown.
 */
public class MainActivity extends SherlockFragmentActivity implements ActivityMessageCallback,
		ResultCallback, View.OnClickListener {

	static final int[] TABS = { R.id.tab_collect, R.id.tab_trades, R.id.tab_tools, R.id.tab_merchant };

	AmountInputFragment collectFragment;
	LiushuiFragment tradesFragment;
	ToolFragment toolFragment;
	MerchantFragment merchantFragment;
	PosConnectFragment current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		collectFragment = new AmountInputFragment();
		tradesFragment = new LiushuiFragment();
		toolFragment = new ToolFragment();
		merchantFragment = new MerchantFragment();
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}
		showTab(collectFragment, R.id.tab_collect);
	}

	final void showTab(PosConnectFragment fragment, int tabId) {
		for (int id : TABS) {
			findViewById(id).setSelected(id == tabId);
		}
		if (fragment != current) {
			current = fragment;
			getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment)
					.commitAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_collect:
			showTab(collectFragment, R.id.tab_collect);
			break;
		case R.id.tab_trades:
			showTab(tradesFragment, R.id.tab_trades);
			break;
		case R.id.tab_tools:
			showTab(toolFragment, R.id.tab_tools);
			break;
		case R.id.tab_merchant:
			showTab(merchantFragment, R.id.tab_merchant);
			break;
		default:
			break;
		}
	}

	/** A reader's message, for the handler of the tab shown. */
	@Override
	public void onResult(Message msg) {
		if (current != null && current.handler != null) {
			current.handler.sendMessage(Message.obtain(msg));
		}
	}

	/** Opens a pay activity for result 1059 with the trade the dialog passed on. */
	final void startPay(Class<?> activity, int step, Message msg) {
		Intent intent = new Intent(this, activity);
		intent.putExtra("step_key", step);
		intent.putExtra("tradeId", msg.getData().getString("tradeId"));
		intent.putExtra("amount", msg.getData().getString("amount"));
		intent.putExtra("tradeType", msg.getData().getInt("tradeType"));
		intent.putExtra("AITYPE", msg.getData().getInt("AI_type"));
		intent.putStringArrayListExtra("ADD", msg.getData().getStringArrayList("ADD"));
		startActivityForResult(intent, 1059);
	}

	/** After a consume: the signature, then the receipt. */
	final void startSign(Bundle data) {
		Intent intent = new Intent(this, PayStep_1_Activity.class);
		intent.putExtra("amount", data.getString("amount"));
		intent.putExtra("tradeId", data.getString("tradeId"));
		intent.putExtra("psamNo", data.getString("psamNo"));
		startActivity(intent);
	}

	@Override
	public void dispatch(Message msg) {
		switch (msg.what) {
		case 1007: {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("step_key", 1);
			intent.putExtra("get_result", "main");
			startActivityForResult(intent, 1007);
			break;
		}
		case 1009:
			Toast.makeText(this, "交易结果未知，请在流水中查询", Toast.LENGTH_LONG).show();
			showTab(tradesFragment, R.id.tab_trades);
			break;
		case 1011:
			if (msg.peekData() == null) { // the collect tab's bare 1011: its trade is in its fields
				msg.getData().putString("amount", collectFragment.amount);
				msg.getData().putString("tradeId", collectFragment.tradeId);
				msg.getData().putString("psamNo", collectFragment.psamNo);
			}
			startSign(msg.getData());
			break;
		case 1020: {
			Intent intent = new Intent(this, DealDetialActivity.class);
			intent.putExtra("tradeId", ((BatchRecord) msg.obj).getTradeId());
			startActivity(intent);
			break;
		}
		case 1035:
			AppConfig.telNo = null;
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		case 1054:
			startPay(AiPayActivity.class, 0, msg);
			break;
		case 1055:
			startPay(AiPayActivity.class, 1, msg);
			break;
		case 1060:
			Toast.makeText(this, "交易失败", Toast.LENGTH_LONG).show();
			break;
		case 1078:
			startPay(NewPayActivity.class, 0, msg);
			break;
		case 1079:
			startPay(NewPayActivity.class, 1, msg);
			break;
		case 1101:
			startActivityForResult(new Intent(this, QrCodeActivity.class), 1101);
			break;
		case 1102: {
			Intent intent = new Intent(this, VictoryActivity.class);
			intent.putExtra("TYPE", 2);
			startActivity(intent);
			break;
		}
		case 1103:
			onResult(msg);
			break;
		case 1105:
			Toast.makeText(this, "您的资料正在审核中", Toast.LENGTH_LONG).show();
			break;
		case 1121:
			startPay(DHPayActivity.class, 1, msg);
			break;
		case 1122:
			startPay(DHPayActivity.class, 0, msg);
			break;
		case 1124:
			startPay(DHBluePayActivity.class, 1, msg);
			break;
		case 1125:
			startPay(DHBluePayActivity.class, 0, msg);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1007:
			if (resultCode == RESULT_OK) {
				getSupportFragmentManager().beginTransaction().detach(current).attach(current)
						.commitAllowingStateLoss();
			}
			break;
		case 1059:
			if (resultCode == 1059 && data != null) {
				if (data.getFlags() == 1011) {
					startSign(data.getExtras());
				} else if (data.getFlags() == 1009) {
					dispatch(Message.obtain(null, 1009));
				} else if (data.getFlags() == 1060) {
					dispatch(Message.obtain(null, 1060));
				}
			}
			break;
		case 1101:
			if (resultCode == 1101 && data != null) {
				collectFragment.onScanResult(data);
			}
			break;
		default:
			break;
		}
	}
}
