/*
 * Runs a card payment screen sequence, card swipe or chip insertion followed by PIN entry, in one
 * fragment container. It reports the outcome to the launching activity with result code 1059. The
 * launch extras fill the shared card data in AppUtils and choose the first page through step_key.
 * Fragments advance the flow or end it through dispatch messages. onResult forwards each message
 * to the fragment for the current step, and onDestroy sends that fragment 1123.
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
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.norrotra.qpose.R;
import com.norrotra.qpose.ResultCallback;
import com.norrotra.qpose.ActivityMessageCallback;
import com.norrotra.qpose.data.TradeRecord;
import com.norrotra.qpose.data.TransactionReceipt;
import com.norrotra.qpose.util.AppUtils;

public class DHBluePayActivity extends SherlockFragmentActivity implements
		OnClickListener,ResultCallback,ActivityMessageCallback {

	CardSwipeFragment swipeFragment;
	NewChipCardFragment insertFragment;
	TradeFragment pinFragment;
	
	View titleBar;
	TextView titleView;
	ImageButton leftButton;
	Button rightButton;
	/**
	 * 0 means swipe, 1 chip insertion and 2 PIN entry. step picks the title, the fragment that
	 * receives onResult messages, and the fragment that gets 1123 in onDestroy.
	 */
	int step = 0;
	String[] titles = new String[]{"请刷卡","请插入芯片卡","请输入密码"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_layout);
		
		if(getIntent().getExtras() != null){
			// Without step_key the flow starts at 0 (swipe). The remaining extras are copied into
			// AppUtils.getCardData() before any fragment is created.
			step = getIntent().getExtras().getInt("step_key",0);
			AppUtils.getCardData().setAmount(getIntent().getExtras().getString("amount"));
			AppUtils.getCardData().setTradeType(getIntent().getExtras().getInt("tradeType"));
			
			AppUtils.getCardData().setTradeId(getIntent().getExtras().getString("tradeId"));
			AppUtils.getCardData().setAddList(getIntent().getExtras().getStringArrayList("ADD"));
		}
		titleBar = LayoutInflater.from(this).inflate(R.layout.cursome_title_2, null);
		 titleView = (TextView) titleBar.findViewById(R.id.title);
		 leftButton = (ImageButton) titleBar.findViewById(R.id.left_btn);
		 rightButton = (Button) titleBar.findViewById(R.id.right_btn);
		

		getSupportActionBar().setCustomView(titleBar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
	
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.GONE);
		
		updateTitle();
		
		leftButton.setOnClickListener(this);
		
		// Arguments for the first page: the amount, and the trade type with a default of 0.
		Bundle b = new Bundle ();
		b.putString("amount", getIntent().getStringExtra("amount"));
		b.putInt("type",getIntent().getIntExtra("tradeType", 0));


		
		// Only 0 and 1 add a fragment. step_key must be 0..2, because updateTitle has already
		// indexed titles with it.
		switch(step){
		case 0:
			swipeFragment = new CardSwipeFragment();
			swipeFragment.setArguments(b);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, swipeFragment).commitAllowingStateLoss();
			break;
		case 1:
			insertFragment = new NewChipCardFragment();
			insertFragment.setArguments(b);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, insertFragment).commitAllowingStateLoss();
			break;
		
		}
	
	}
	
	private void updateTitle(){
		titleView.setText(titles[step]);
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the payment. No setResult call is made, so the caller receives
        // RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	Message mm1 = new Message();
        	int m = step;
        	mm1.what = 1058;
        	this.finish();
        	Toast.makeText(this, "已取消", Toast.LENGTH_LONG).show();
    		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);   
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The title bar's left button cancels the same way as the Back key.
		case R.id.left_btn:
			Message mm = new Message();
			mm.what = 1058;
        	int m = step;
        	this.finish();
        	Toast.makeText(this, "已取消", Toast.LENGTH_LONG).show();
    		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public final void dispatch(Message msg){
		FragmentTransaction fragmentTransaction;
		switch(msg.what){
		case 1062://无 break，继续执行下一分支
			Toast.makeText(this, "请使用原来的设备，或者重新登录", Toast.LENGTH_LONG).show();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			finish();
		// When 1062 falls through, the PIN page is still committed and step becomes 2 after
		// finish() has been called.
		case 1116:  //切换到输入密码界面
			pinFragment = new TradeFragment();
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.fragment_container, pinFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commitAllowingStateLoss();
			// From here onResult messages go to pinFragment.
			step=2;
			updateTitle();
			break;
		case 1120://直接返回
			this.finish();
			break;
		case 1016://查询余额，直接返回
			// Balance query: the card number and the message come back as "account" and
			// "remainder".
			TransactionReceipt memo = (TransactionReceipt)msg.obj;
			Intent  addIntent = new Intent();
			addIntent.putExtra("account", memo.getCardNumber());
			addIntent.putExtra("remainder", memo.getMessage());


			setResult(1059,addIntent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

			finish();
			break;
		case 1011:
			 addIntent = new Intent();
			// pinFragment must already exist, meaning 1116 has come first, or this throws.
			addIntent.putExtra("amount", pinFragment.amount);
			addIntent.putExtra("tradeId", pinFragment.tradeId);
			addIntent.putExtra("psamNo", pinFragment.psamNo);
			// The status code travels in the intent's flags rather than in an extra.
			addIntent.setFlags(1011);


			setResult(1059,addIntent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			finish();
			break;
		case 1087:
		// Codes 1087, 1088 and 1089 all return status 1011 with no extras.
		case 1088:
		case 1089:
			 addIntent = new Intent();
			 addIntent.setFlags(1011);
			 setResult(1059,addIntent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			finish();
			break;
		case 1019:
			TradeRecord mm1 = (TradeRecord)msg.obj;
			 addIntent = new Intent();
			// The sign is prepended to the string: for example, an amount of "12.00" is returned
			// as "-12.00".
			addIntent.putExtra("amount", "-"+mm1.getAmount());
			addIntent.putExtra("tradeId", mm1.getTradeId());
			addIntent.putExtra("psamNo", mm1.getPsamNo());
			
			
			setResult(1059,addIntent);		
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			finish();
			break;
		case 1060://交易返回失败
			 addIntent = new Intent();
			 // Status 1060 marks a failed trade. No extras are attached.
			 addIntent.setFlags(1060);
			setResult(1059,addIntent);
			Toast.makeText(this, "交易失败", Toast.LENGTH_LONG).show();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			finish();
			break;
		case 1009:
			 addIntent = new Intent();
			addIntent.putExtra("PAY_NOACK", "请在流水中查询");
			// Status 1009 marks an unconfirmed payment, and the hint text also goes back as
			// PAY_NOACK.
			addIntent.setFlags(1009);
			setResult(1059,addIntent);			
			Toast.makeText(this, "请在流水中查询", Toast.LENGTH_LONG).show();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			finish();
			break;
		}
	}
	@Override
	public final void onResult(Message msg) {
		// Messages go to the handler of the fragment for the current step. A step other than 0..2
		// drops them.
		switch(step){
		case 0:
			swipeFragment.handler.sendMessage(msg);
			break;
		case 1:
			insertFragment.handler.sendMessage(msg);
			break;
		case 2:
			pinFragment.handler.sendMessage(msg);
			break;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Before teardown, the fragment for the current step gets the empty message 1123 on its
		// handler.
		switch(step){
		case 0:
			swipeFragment.handler.sendEmptyMessage(1123);
			break;
		case 1:
			insertFragment.handler.sendEmptyMessage(1123);
			break;
		case 2:
			pinFragment.handler.sendEmptyMessage(1123);
			break;
		}
		super.onDestroy();
	}

}
