/*
 * Walks a quick card payment through four fragments in one container, moving forward on Messages
 * that the fragments pass to dispatch. Each forward step pushes a back-stack entry and sets
 * pageState, and each pop lowers it by one. The string pay type held by CardSession decides the
 * title texts, whether the right button skips or lists cards, and whether the outcome is shown on
 * a page or returned to the caller with result code 1008. The shared session is cleared when the
 * activity is destroyed.
 */
package com.norrotra.qpose;

import android.app.AlertDialog;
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
import com.norrotra.qpose.data.CardSession;
import com.norrotra.qpose.fragment.VictoryActivity;

/**
 * Hosts the quick-pay pages. pageState indexes the title arrays: 0 is card number, 1 is info, 2 is
 * code and 3 is the result page. CardSession's pay type selects the mode.
 */
public class QuickPayActivity extends SherlockFragmentActivity implements
		View.OnClickListener, ActivityMessageCallback {

	/**
	 * 首页fragment
	 */
	QuickPayOneFragment accountFragment;
	
	/**
	 * 输入信息fragment
	 */
	QuickPayFragment infoFragment;
	
	/**
	 * 输入验证码fragment
	 */
	QuickPayThreeFragment codeFragment;
	
	
	/**
	 * 支付结果页fragment
	 */
	PayResultFragment resultFragment;
	
	/**
	 * titlebar
	 */
	View titleBar;

	/**
	 * 页面状态
	 */
	int pageState = 0;

	/**
	 * 不同页面所对应的标题栏文字
	 */
	String[] pageTitles = { "输入卡号", "输入信息", "输入验证码", "提示" };

	/**
	 * 模式为"2"、"2.5"、"4"时的标题栏文字
	 */
	String[] pageTitlesAlt = { "信用卡号", "完善信息", "输入验证码", "提示" };
	
	
	/**
	 * titlebar text
	 */
	TextView titleText;
	
	/**
	 * The left button pops a page or finishes. The right button either closes the screen or shows
	 * the supported-card list, depending on the pay type.
	 */
	ImageButton leftButton;
	Button rightButton;

	/**
	 *卡列表弹窗
	 */
	AlertDialog dialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
				 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_layout);

		// 首页fragment
		accountFragment = new QuickPayOneFragment();
		// The first fragment goes in without a back-stack entry, so popping from page 1 lands on
		// it, and an empty stack means the first page is showing.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, accountFragment)
				.commitAllowingStateLoss();
		
		
		// titlebar
		
		titleBar = LayoutInflater.from(this)
				.inflate(R.layout.cursome_title_2, null);
		
		titleText = (TextView) titleBar.findViewById(R.id.title);
		
		leftButton = (ImageButton) titleBar.findViewById(R.id.left_btn);
		
		getSupportActionBar().setCustomView(titleBar);

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		
		leftButton.setOnClickListener(this);
		// rightButton has to be found before updateTitleBar runs, since that method sets its
		// visibility and text.
		rightButton = (Button) titleBar.findViewById(R.id.right_btn);
		rightButton.setOnClickListener(this);
		
		updateTitleBar();
		
		ActivityManager.getInstance(getApplication()).addActivity(this);
		
	}

	
	/**
	 * 处理fragment发来的消息
	 */
	@Override
	public final void dispatch(Message msg) {

		// Codes 1000 and 1001 push the next page with a back-stack entry and set pageState to that
		// page's index in the title arrays.
		switch (msg.what) {
		// 进入输入信息页面
		case 1000:
			infoFragment = new QuickPayFragment();
			FragmentTransaction fragmentTransaction2 = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction2.replace(R.id.fragment_container,
					infoFragment);
			fragmentTransaction2.addToBackStack(null);
			fragmentTransaction2.commitAllowingStateLoss();
			pageState = 1;
			updateTitleBar();
			break;
		// 进入输入验证码页面
		case 1001:
			codeFragment = new QuickPayThreeFragment();

			FragmentTransaction fragmentTransaction3 = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction3.replace(R.id.fragment_container,
					codeFragment);
			fragmentTransaction3.addToBackStack(null);
			fragmentTransaction3.commitAllowingStateLoss();
			pageState = 2;
			updateTitleBar();
			break;
			
			
		// Codes 1002 and 1003 both go to showResultPage; only 1003 also passes msg.obj on as the
		// failure reason.
		case 1002:
			
			showResultPage(msg);
			
			break;

			
		case 1003:
			
			showResultPage(msg);
			break;
		
			
			// 直接退出
		case 1004:
			finish();
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right); 
			break;
	
			
		// Opens VictoryActivity with TYPE 1 and finishes, so this screen is not left behind it.
		case 1102:
			Intent intent_alt = new Intent();
			intent_alt.setClass(this, VictoryActivity.class);
			intent_alt.putExtra("TYPE", 1);
			startActivity(intent_alt);
		    finish();
			break;

		}
	}
	
	private void showResultPage(Message msg) {
	
		
		
		// For pay types "4" and "3" the outcome is returned to the caller instead of shown: result
		// code 1008, with the message code under "type" and msg.obj as a String under "msg". Other
		// types push PayResultFragment and pass it the code, plus the reason for 1003, through its
		// static fields before the commit.
		if(CardSession.getInstance().getPayType().equals("4")) {
			
			Intent result1 = new Intent();
			result1.putExtra("type", msg.what);
			result1.putExtra("msg", (String)msg.obj);
			setResult(1008, result1);
			finish();
			
		}else if(CardSession.getInstance().getPayType().equals("3")){
			Intent result1 = new Intent();
			result1.putExtra("type", msg.what);
			result1.putExtra("msg", (String)msg.obj);
			setResult(1008, result1);
			finish();
		}else {
			
			resultFragment = new PayResultFragment();
			PayResultFragment.resultCode = msg.what;
			
			if(msg.what == 1003) PayResultFragment.failReason = (String)msg.obj;
			
			FragmentTransaction fragmentTransaction4 = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction4.replace(R.id.fragment_container,
					resultFragment);
			fragmentTransaction4.addToBackStack(null);
			fragmentTransaction4.commitAllowingStateLoss();
			
			pageState = 3;
			
			updateTitleBar();
		
		
		}
	}

    /**快速支付完成，重置数据
     * 
     */
    @Override
	protected void onDestroy() {
		// Runs on every destroy, including after a result has been returned, so the next quick
		// payment starts from a fresh session.
		CardSession.reset();
		super.onDestroy();
	}


    private void updateTitleBar() {
		
		// Types "2" and "2.5" use the alternate titles and offer skip only on the first page. Type
		// "4" always shows the back button. All other types use the default titles, hide the back
		// button on the result page and offer the card list on the first page. For example, type
		// "2" on page 1 shows 完善信息 with only the back button.
		if(CardSession.getInstance().getPayType().equals("2") || CardSession.getInstance().getPayType().equals("2.5")) {
			
			if(pageState == 0) {
				leftButton.setVisibility(View.GONE);
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setText("跳过");
			} else {
				leftButton.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.GONE);
			}
			
			titleText.setText(pageTitlesAlt[pageState]);
			
		} else if(CardSession.getInstance().getPayType().equals("4")) {
			
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
	
			
			titleText.setText(pageTitlesAlt[pageState]);
			
		} else {
			
			if(pageState == 3) {
				leftButton.setVisibility(View.GONE);
			} else {
				leftButton.setVisibility(View.VISIBLE);
			}
			
			titleText.setText(pageTitles[pageState]);
			
			if(pageState == 0) {
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setText("支持银行卡");
			} else {
				rightButton.setVisibility(View.GONE);
			}

		}
		
	}

	/**
	 * 按返回键返回上一页或退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// On the result page the back key finishes instead of popping back into the code page.
			if(pageState != 3 && getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
				pageState--;
				updateTitleBar();
			} else {
				finish();
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right); 
			}

			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		// 左键返回上一页或退出
		case R.id.left_btn:
			
			// Each pop lowers pageState by one, e.g. from the code page (2) back to the info page
			// (1).
			if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
				pageState--;
				updateTitleBar();
			} else {
				finish();
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right); 
			}
			
			break;
			
		// 右键跳过或支持卡列表
		case R.id.right_btn:

			// For types "2" and "2.5" the right button reads 跳过 and just closes the activity.
			if(CardSession.getInstance().getPayType().equals("2") || CardSession.getInstance().getPayType().equals("2.5")) {
				
				finish();
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right); 
				
			} else {
				LayoutInflater inflater = LayoutInflater.from(this); 
				View layout = inflater.inflate(R.layout.cardlistlayout, null); 

				// 创建并显示
				dialog = new AlertDialog.Builder(this).setView(layout).create(); 
				
				Button btn = (Button) layout.findViewById(R.id.btn_close);
				btn.setOnClickListener(new DismissPopupListener(this));
				
				dialog.show();
			}

			break;
			
		default:
			break;
		}
	}

}
