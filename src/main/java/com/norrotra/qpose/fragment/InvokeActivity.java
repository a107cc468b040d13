/*
 * Runs a trade inquiry screen that moves among a list, a trade detail and a condition search form
 * in one container, tracking which is shown in stage. The list is added once in onCreate; detail
 * and search replace it on the back stack, and back navigation pops the stack and lowers stage to
 * match. dispatch takes messages that open a detail, show or hide the upload button, or send
 * search conditions back to the list. The right button opens the search form or starts
 * InvokeUpdateActivity for the current trade, and its return reloads the detail.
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

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.norrotra.qpose.ActivityManager;
import com.norrotra.qpose.ActivityMessageCallback;
import com.norrotra.qpose.R;

public class InvokeActivity extends SherlockFragmentActivity implements
    View.OnClickListener, ActivityMessageCallback {
  InvokeListFragment queryFragment;
  InvokeDetailFragment detailFragment;
  InvokeSearchFragment conditionFragment;
  View titleView;
  TextView titleText;
  ImageButton leftButton;
  Button rightButton;
  String[] titles = { "调单协查", "交易详情", "条件查询" };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    super.onCreate(savedInstanceState);
    setContentView(R.layout.parent_layout);

    // This instance is kept for the activity's lifetime, so case 1112 can call search on it after
    // popping back.
    queryFragment = new InvokeListFragment();
    getSupportFragmentManager().beginTransaction()
        .add(R.id.fragment_container, queryFragment).commitAllowingStateLoss();

    titleView = LayoutInflater.from(this).inflate(R.layout.cursome_title_2,
        null);
    titleText = (TextView) titleView.findViewById(R.id.title);
    leftButton = (ImageButton) titleView.findViewById(R.id.left_btn);
    rightButton = (Button) titleView.findViewById(R.id.right_btn);
    rightButton.setOnClickListener(this);
    getSupportActionBar().setCustomView(titleView);
    getSupportActionBar().setDisplayShowCustomEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    getSupportActionBar().setDisplayShowHomeEnabled(false);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setDisplayUseLogoEnabled(false);

    leftButton.setOnClickListener(this);

    updateTitle();
    // Registers this activity with the app-wide ActivityManager singleton.
    ActivityManager.getInstance(getApplication()).addActivity(this);
  }

  /**
   * 更新标题
   */
  private void updateTitle() {
    // The right button shows only at stage 0, as the search entry. At other stages it stays hidden
    // until dispatch code 1111 relabels it as the upload button.
    titleText.setText(titles[stage]);
    if (stage == 0) {
      rightButton.setVisibility(View.VISIBLE);
      rightButton.setText("条件查询");
    } else {
      rightButton.setVisibility(View.GONE);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Detail and search each sit one entry above the list, so one pop always returns to stage 0:
      // stage 2 is decremented twice and stage 1 once.
      if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
        getSupportFragmentManager().popBackStack();
        if (stage == 2) {
          stage--;
        }
        stage--;
        updateTitle();
      } else {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Must stay between 0 and 2 because it indexes titles.
   */
  int stage = 0;// 0代表查询表单，1代表详情，2代表条件查询

  /**
   * The trade whose detail is shown, set by code 1111 and used both for the upload and for the
   * reload after it.
   */
  String tradeId;

  @Override
  public final void dispatch(Message msg) {
    switch (msg.what) {
    case 1110: {
      // This local shadows the field, which only code 1111 sets.
      String tradeId = (String) msg.obj;
      detailFragment = new InvokeDetailFragment();
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      ft.replace(R.id.fragment_container, detailFragment);
      ft.addToBackStack(null);
      ft.commitAllowingStateLoss();
      stage = 1;
      updateTitle();
      detailFragment.loadDetail(tradeId);
      break;
    }
    case 1111: {
      rightButton.setVisibility(View.VISIBLE);
      rightButton.setText("上传凭证");
      tradeId = (String) msg.obj;
      break;
    }
    // The search form's conditions arrive here: pop back to the list, reset the title, then run
    // the query with the four strings from the Bundle.
    case 1112: {
      getSupportFragmentManager().popBackStack();
      stage = 0;
      updateTitle();

      String startTime = msg.getData().getString("startTime");
      String endTime = msg.getData().getString("endTime");
      String byTime = msg.getData().getString("byTime");
      String code = msg.getData().getString("code");

      queryFragment.search(startTime, endTime, byTime, code);
      break;
    }
    case 1113: {
      rightButton.setVisibility(View.GONE);
      break;
    }

    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.left_btn:
      // Same back logic as onKeyDown.
      if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
        getSupportFragmentManager().popBackStack();
        if (stage == 2) {
          stage--;
        }
        stage--;
        updateTitle();
      } else {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
      }
      break;

    case R.id.right_btn:
      // 条件查询
      if (stage == 0) {
        conditionFragment = new InvokeSearchFragment();
        FragmentTransaction ft = getSupportFragmentManager()
            .beginTransaction();
        ft.replace(R.id.fragment_container, conditionFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
        stage = 2;
        updateTitle();
      } else // 上传凭证
      {
        // Reached at stage 1 once the button shows as upload; the request code 1111 is what
        // onActivityResult matches.
        Intent intent = new Intent();
        intent.setClass(this, InvokeUpdateActivity.class);
        intent.putExtra("tradeId", tradeId);
        intent.putExtra("trading", true);
        startActivityForResult(intent, 1111);
      }
      break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
    case 1111:
      // Reloads regardless of resultCode, so a cancelled upload also refreshes the detail.
      detailFragment.loadDetail(tradeId);
      break;
    default:
      super.onActivityResult(requestCode, resultCode, data);
      break;
    }
  }

}
