/*
 * Runs a card payment flow in one fragment container. It starts on a swipe screen or a chip-card
 * screen, as the launching intent chooses, and can move to a PIN screen. Intent extras are copied
 * into the shared object from AppUtils.getCardData() before the first fragment is added. Messages
 * given to dispatch either advance the flow or finish the activity, mostly with result code 1059.
 * Messages given to onResult are forwarded to the fragment that the step field names.
 */
package com.norrotra.qpose.fragment;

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
import com.norrotra.qpose.ActivityMessageCallback;
import com.norrotra.qpose.R;
import com.norrotra.qpose.ResultCallback;
import com.norrotra.qpose.data.TradeRecord;
import com.norrotra.qpose.data.TransactionReceipt;
import com.norrotra.qpose.util.AppUtils;

public class DHPayActivity extends SherlockFragmentActivity implements
		View.OnClickListener, ResultCallback, ActivityMessageCallback {

  InvokePayFragment payFragment;
  NewChipCardFragment cardReadFragment;
  CardPaymentFragment pinFragment;

  /**
   * Indexes titles and picks which fragment's handler onResult and onDestroy use. It must stay
   * between 0 and 2, because updateTitle indexes the three-entry array directly.
   */
  int step = 0;// 0 刷卡，1 插入芯片卡，2 输入密码
  String[] titles = { "请刷卡", "请插入芯片卡", "请输入密码" };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.parent_layout);

    if (getIntent().getExtras() != null) {
      // Falls back to the swipe screen when the extra is absent. The other extras go onto the
      // shared card data object rather than being kept in this activity.
      step = getIntent().getExtras().getInt("step_key", 0);
      AppUtils.getCardData().setAmount(getIntent().getExtras().getString("amount"));
      AppUtils.getCardData().setTradeType(getIntent().getExtras().getInt("tradeType"));
      AppUtils.getCardData().setTradeId(getIntent().getExtras().getString("tradeId"));
      AppUtils.getCardData().setAddList(getIntent().getExtras()
          .getStringArrayList("ADD"));
    }

    titleView = LayoutInflater.from(this).inflate(R.layout.cursome_title_2,
        null);
    titleText = (TextView) titleView.findViewById(R.id.title);
    leftButton = (ImageButton) titleView.findViewById(R.id.left_btn);
    rightButton = (Button) titleView.findViewById(R.id.right_btn);

    getSupportActionBar().setCustomView(titleView);
    getSupportActionBar().setDisplayShowCustomEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(
        false);
    getSupportActionBar().setDisplayShowHomeEnabled(false);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setDisplayUseLogoEnabled(false);

    leftButton.setVisibility(View.VISIBLE);
    rightButton.setVisibility(View.GONE);

    updateTitle();
    leftButton.setOnClickListener(this);

    // The fragment arguments re-read amount and trade type from the intent; tradeType is stored
    // under the key type and defaults to 0.
    Bundle bundle = new Bundle();
    bundle.putString("amount", getIntent().getStringExtra("amount"));
    bundle.putInt("type", getIntent().getIntExtra("tradeType", 0));

    // Only steps 0 and 1 add a starting fragment; a step of 2 from the intent sets the title but
    // adds nothing to the container.
    switch (step) {
    case 0:
      payFragment = new InvokePayFragment();
      payFragment.setArguments(bundle);
      getSupportFragmentManager().beginTransaction()
          .add(R.id.fragment_container, payFragment).commitAllowingStateLoss();
      break;
    case 1:
      cardReadFragment = new NewChipCardFragment();
      cardReadFragment.setArguments(bundle);

      getSupportFragmentManager().beginTransaction()
          .add(R.id.fragment_container, cardReadFragment)
          .commitAllowingStateLoss();
      break;

    }

  }

  View titleView;
  TextView titleText;
  ImageButton leftButton;
  Button rightButton;

  /**
   * Call this after every change to step so the action bar matches the visible screen.
   */
  private void updateTitle() {
    titleText.setText(titles[step]);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back leaves the whole flow at once, whatever the step, and never calls setResult, so the
    // caller gets the activity's default result.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      Message msg = new Message();
      msg.what = 1058;

      finish();
      Toast.makeText(this, "已取消", Toast.LENGTH_LONG).show();
      overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    // The title-bar back icon behaves exactly like the back key.
    case R.id.left_btn:
      Message msg = new Message();
      msg.what = 1058;
      finish();
      Toast.makeText(this, "已取消", Toast.LENGTH_LONG).show();
      overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
      break;
    }

  }

  @Override
  public final void dispatch(Message msg) {
    switch (msg.what) {
    // Puts the PIN fragment in place of the current one, on the back stack. Setting step to 2
    // makes onResult and onDestroy target pinFragment from now on.
    case 1116:
      pinFragment = new CardPaymentFragment();
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      ft.replace(R.id.fragment_container, pinFragment);
      ft.addToBackStack(null);
      ft.commitAllowingStateLoss();
      step = 2;
      updateTitle();
      break;

    // A receipt outcome: the card number and the message are returned as account and remainder.
    case 1016: {
      TransactionReceipt tr = (TransactionReceipt) msg.obj;
      Intent intent = new Intent();
      intent.putExtra("account", tr.getCardNumber());
      intent.putExtra("remainder", tr.getMessage());
      setResult(1059, intent);
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
      finish();
      break;
    }

    // The amount is returned with a leading minus, so an amount of 100.00 comes back as -100.00.
    case 1019:
      TradeRecord tr = (TradeRecord) msg.obj;

      Intent intent = new Intent();
      intent.putExtra("amount", "-" + tr.getAmount());
      intent.putExtra("tradeId", tr.getTradeId());
      intent.putExtra("psamNo", tr.getPsamNo());

      setResult(1059, intent);

      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
      finish();

      break;
    // Every branch here that sets a result uses code 1059, so the outcomes are told apart by
    // intent flags and extras, here flag 1060.
    case 1060:
      intent = new Intent();
      intent.setFlags(1060);
      setResult(1059, intent);
      Toast.makeText(this, "交易失败", Toast.LENGTH_LONG).show();
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
      finish();
      break;
    // Three codes share one outcome, reported with flag 1011 and no extras.
    case 1087:
    case 1088:
    case 1089:

      intent = new Intent();
      intent.setFlags(1011);
      setResult(1059, intent);
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
      finish();
      break;

    case 1009: {
      intent = new Intent();
      intent.putExtra("PAY_NOACK", "请在流水中查询");
      intent.setFlags(1009);
      setResult(1059, intent);

      Toast.makeText(this, "请在流水中查询", Toast.LENGTH_LONG).show();
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
      finish();
      break;
    }

    // Reads the trade details from pinFragment, which is created only by code 1116. The flag is
    // the same as in the 1087–1089 branch, but this branch also carries amount, tradeId and
    // psamNo.
    case 1011: {
      intent = new Intent();
      intent.putExtra("amount", pinFragment.amount);
      intent.putExtra("tradeId", pinFragment.tradeId);
      intent.putExtra("psamNo", pinFragment.psamNo);
      intent.setFlags(1011);
      setResult(1059, intent);
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
      finish();
      break;
    }

    // Finishes without setResult, so the caller receives no result intent.
    case 1062: {

      Toast.makeText(this, "请使用原来的设备，或者重新登录", Toast.LENGTH_LONG).show();
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
      finish();
      break;
    }

    case 1120:
      finish();
      break;
    }
  }

  @Override
  public final void onResult(Message msg) {
    switch (step) {
    case 0:
      payFragment.handler.sendMessage(msg);
      break;
    case 1:
      cardReadFragment.handler.sendMessage(msg);
      break;
    case 2:
      pinFragment.handler.sendMessage(msg);
      break;
    default:
      break;
    }
  }

  @Override
  protected void onDestroy() {
    switch (step) {
    case 0:
      payFragment.handler.sendEmptyMessage(1123);
      break;
    case 1:
      cardReadFragment.handler.sendEmptyMessage(1123);
      break;
    case 2:
      pinFragment.handler.sendEmptyMessage(1123);
      break;
    default:
      break;
    }
    super.onDestroy();
  }

}
