/*
 * Runs a phone top-up screen as a stack of fragments in one container: the top-up form sits at the
 * root, the title bar's right button pushes a history list, and a result page is pushed when a
 * message or a payment activity asks for it. The int pageState (0 form, 1 history, 2 result)
 * drives the title bar and drops by one on each back-stack pop, so it has to stay in step with the
 * stack depth. Fragments send Messages to dispatch, which starts the login, main, contact-pick or
 * payment activities. Their results come back through onActivityResult. Picked phone numbers and
 * code-1103 messages are forwarded to the top-up fragment's payHandler.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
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

public class PhoneChongzhiActivity extends SherlockFragmentActivity implements View.OnClickListener, ResultCallback, ActivityMessageCallback {

	/**
	 * request code: 选择联系人
	 */
	private static final int REQUEST_SELECT_CONTACT = 0;
	
	/**
	 * request code: 支付页面
	 */
	private static final int REQUEST_BIND_CARD_PAY = 1059;
	
	
	/**
	 * titlebar text
	 */
	TextView titleText;
	
	/**
	 * Left and right buttons of the custom title view; only updateTitleBar changes their
	 * visibility and text.
	 */
	ImageButton leftButton;
	Button rightButton;
	
	/**
	 * titlebar
	 */
	View titleBar;
	
	/**
	 * 手机充值fragment
	 */
	PhoneTopupFragment chargeFragment;
	
	/**
	 * 历史记录fragment
	 */
	TransactionListFragment2 historyFragment;
	
	/**
	 * 提示界面fragment
	 */
	TopupSuccessFragment tipFragment;
	
	/**
	 * 页面状态
	 */
	int pageState = 0;
	
	/**
	 * 电话号码
	 */
	String phoneNumber;
	
	
	/**
	 * The top-up fragment is added under the tag "charge" only on a fresh start. After recreation
	 * the fragment manager has already restored it, so it is looked up by that tag instead, and
	 * pageState is read back from the bundle so the title matches the restored stack.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Keeps the screen on for as long as this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
				 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_layout);
		
		// fragment container
		if (savedInstanceState == null) {
			chargeFragment = new PhoneTopupFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, chargeFragment, "charge").commitAllowingStateLoss();
		} else {
			chargeFragment = (PhoneTopupFragment) getSupportFragmentManager().findFragmentByTag("charge");
			pageState = savedInstanceState.getInt("pageState", 0);
		}
		
		
		// titlebar
		
		titleBar = LayoutInflater.from(this).inflate(R.layout.cursome_title_2, null);
		
		titleText = (TextView) titleBar.findViewById(R.id.title);
		
		leftButton = (ImageButton) titleBar.findViewById(R.id.left_btn);
		
		rightButton = (Button) titleBar.findViewById(R.id.right_btn);
		
		// The inflated title view becomes the action bar's content; the flags that follow hide the
		// built-in home, up, title and logo so that only this view shows.
		getSupportActionBar().setCustomView(titleBar);

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		// Must run after the buttons are found, because it sets their visibility; after recreation
		// it reflects the restored pageState.
		updateTitleBar();
		
		ActivityManager.getInstance(getApplication()).addActivity(this);
		
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the page index is saved here; the fragments themselves are restored by the fragment
		// manager.
		outState.putInt("pageState", pageState);
	}
	
	
	/**
	 * Maps pageState to the title bar. Page 0 shows both buttons, with the right one labelled
	 * history. Page 2 hides both buttons, so the result page can be left only by the back key,
	 * which then finishes. Any other value, in practice 1, shows the history title with only the
	 * left button.
	 */
	private void updateTitleBar() {
		
		if(pageState == 0) {
			leftButton.setVisibility(View.VISIBLE);
			titleText.setText("手机充值");
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText("历史");
		} else if(pageState == 2) {
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			titleText.setText("提示");
		} else {
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
			titleText.setText("历史记录");
		}
	}



	/**
	 * 按返回键返回上一页或退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean ret;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// On the result page (2) back finishes instead of popping, so the user cannot return
			// to the filled-in form. Otherwise one pop lowers pageState by one, e.g. history 1
			// back to form 0. With an empty stack the activity finishes with a slide-out
			// animation.
			if(pageState != 2 && getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
				pageState--;
				updateTitleBar();
			} else {
				finish();
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right); 
			}

			// The back key is consumed here in every case, so the default back handling never
			// runs.
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		// 左键
		case R.id.left_btn:
			
			
			// Unlike the back key this skips the pageState check; updateTitleBar hides this button
			// on page 2, so it is only pressed on pages 0 and 1.
			if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
				pageState--;
				updateTitleBar();
			} else {
				finish();
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right); 
			}
			
			break;

			
		// 右键
		case R.id.right_btn:
			
			// A new history fragment is made on each press and pushed with a back-stack entry, so
			// the left button or back key can pop back to the form.
			historyFragment = new TransactionListFragment2();
			
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.replace(R.id.fragment_container,
					historyFragment);
			fragmentTransaction.addToBackStack(null);
			// commitAllowingStateLoss lets the commit go through even after the state has been
			// saved, at the cost that the change may be lost if the activity is recreated.
			fragmentTransaction.commitAllowingStateLoss();
			
			pageState = 1;
			
			updateTitleBar();
			
			break;
			
		default:
			break;
		}
	}

	
	/**
	 * 跳转到提示页面
	 */
	private void showTipPage() {
		
		/**
		 * 提示界面fragment
		 */
		tipFragment = new TopupSuccessFragment();
		
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container,
				tipFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
		
		// Setting 2 is what makes the back key finish rather than pop, and what makes
		// updateTitleBar hide both buttons.
		pageState = 2;
		
		updateTitleBar();
	}
	
	
	
	/**
	 * 处理fragment发来的消息
	 */
	@Override
	public final void dispatch(Message msg) {

		// Each case keys on msg.what, and codes not listed are ignored. The payment cases copy
		// tradeId, amount, a type int and the ADD string list from the message's data bundle into
		// the intent. They start it with REQUEST_BIND_CARD_PAY so that the outcome returns to
		// onActivityResult.
		switch (msg.what) {
		
		case 1009:
			startActivity(new Intent(this, MainActivity.class));
			break;

		case 1007:
			/** 跳转登录 */
			Intent intent_login = new Intent(this,LoginActivity.class);
			intent_login.putExtra("step_key", 1);
			intent_login.putExtra("get_result", "get_result");
			startActivity(intent_login);
			break;
			
		
		case 1011:
			
			//显示提示页面
			showTipPage();
			
			break;
			
			
		/**
		 * 选择通讯录联系人
		 */
		case 1086:
			// Opens the system contact picker; the chosen contact's URI comes back under
			// REQUEST_SELECT_CONTACT.
			Intent intentContact = new Intent();
			intentContact.setAction("android.intent.action.PICK");
			intentContact.setData(ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intentContact, REQUEST_SELECT_CONTACT);
			break;
			
			
		// Cases 1054 and 1055 differ only in step_key, 0 versus 1. The type int is read from the
		// key AI_type but passed on as AITYPE.
		case 1054:
			Intent intentAllinpay = new Intent(this, AiPayActivity.class);
			intentAllinpay.putExtra("step_key", 0);
			intentAllinpay.putExtra("tradeId", msg.getData()
					.getString("tradeId"));
			intentAllinpay.putExtra("amount",
					msg.getData().getString("amount"));
			intentAllinpay.putExtra("AITYPE", msg.getData().getInt("AI_type"));
			intentAllinpay.putStringArrayListExtra("ADD", msg.getData()
					.getStringArrayList("ADD"));
			startActivityForResult(intentAllinpay, REQUEST_BIND_CARD_PAY);
			// Forward moves slide in from the left, mirroring the slide-out-right used when this
			// screen finishes.
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);

			break;

		case 1055:
			Intent intentAllinpay1 = new Intent(this, AiPayActivity.class);
			intentAllinpay1.putExtra("step_key", 1);
			intentAllinpay1.putExtra("tradeId", msg.getData()
					.getString("tradeId"));
			intentAllinpay1.putExtra("amount",
					msg.getData().getString("amount"));
			intentAllinpay1.putExtra("AITYPE", msg.getData().getInt("AI_type"));
			intentAllinpay1.putStringArrayListExtra("ADD", msg.getData()
					.getStringArrayList("ADD"));
			startActivityForResult(intentAllinpay1,
					REQUEST_BIND_CARD_PAY);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);

			break;
			
			
		// Cases 1122 and 1121 open DHPayActivity with step_key 0 and 1. Unlike the AiPayActivity
		// cases, they pass tradeType under its own key.
		case 1122:
			Intent intentDHPayActivity = new Intent(this, DHPayActivity.class);
			intentDHPayActivity.putExtra("step_key", 0);
			intentDHPayActivity.putExtra("tradeId", msg.getData()
					.getString("tradeId"));
			intentDHPayActivity.putExtra("amount",
					msg.getData().getString("amount"));
			intentDHPayActivity.putExtra("tradeType",
					msg.getData().getInt("tradeType"));
			intentDHPayActivity.putStringArrayListExtra("ADD",
					msg.getData().getStringArrayList("ADD"));
			startActivityForResult(intentDHPayActivity,
					REQUEST_BIND_CARD_PAY);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);

			break;
			
		case 1121:
			Intent intentDHPayidentifyActivity = new Intent(this, DHPayActivity.class);
			intentDHPayidentifyActivity.putExtra("step_key", 1);
			intentDHPayidentifyActivity.putExtra("tradeId", msg.getData()
					.getString("tradeId"));
			intentDHPayidentifyActivity.putExtra("amount",
					msg.getData().getString("amount"));
			intentDHPayidentifyActivity.putExtra("tradeType",
					msg.getData().getInt("tradeType"));
			intentDHPayidentifyActivity.putStringArrayListExtra("ADD",
					msg.getData().getStringArrayList("ADD"));
			startActivityForResult(intentDHPayidentifyActivity,
					REQUEST_BIND_CARD_PAY);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);

			break;
			
		// Cases 1125 and 1124 give DHBluePayActivity step_key 0 and 1, with the same extras as the
		// DHPayActivity cases.
		case 1125:
			Intent bluepay1 = new Intent(this,DHBluePayActivity.class);
			bluepay1.putExtra("step_key", 0);
			bluepay1.putExtra("tradeId",msg.getData().getString("tradeId"));
			bluepay1.putExtra("amount",msg.getData().getString("amount"));
			bluepay1.putExtra("tradeType", msg.getData().getInt("tradeType"));
			bluepay1.putStringArrayListExtra("ADD", msg.getData().getStringArrayList("ADD"));
			startActivityForResult(bluepay1, REQUEST_BIND_CARD_PAY);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			
			break;
			
			
		case 1124:
			Intent bluepay = new Intent(this,DHBluePayActivity.class);
			bluepay.putExtra("step_key", 1);
			bluepay.putExtra("tradeId",msg.getData().getString("tradeId"));
			bluepay.putExtra("amount",msg.getData().getString("amount"));
			bluepay.putExtra("tradeType", msg.getData().getInt("tradeType"));
			bluepay.putStringArrayListExtra("ADD", msg.getData().getStringArrayList("ADD"));
			startActivityForResult(bluepay, REQUEST_BIND_CARD_PAY);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			
			break;
			
			
		// Cases 1078 and 1079 do the same for NewPayActivity, with step_key 0 and 1.
		case 1078:
			Intent intentNewPay = new Intent(this, NewPayActivity.class);
			intentNewPay.putExtra("step_key", 0);
			intentNewPay.putExtra("tradeId", msg.getData()
					.getString("tradeId"));
			intentNewPay.putExtra("amount",
					msg.getData().getString("amount"));
			intentNewPay.putExtra("tradeType",
					msg.getData().getInt("tradeType"));
			intentNewPay.putStringArrayListExtra("ADD",
					msg.getData().getStringArrayList("ADD"));
			startActivityForResult(intentNewPay, REQUEST_BIND_CARD_PAY);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);

			break;
			
		case 1079:
			Intent intentNewPay1 = new Intent(this, NewPayActivity.class);
			intentNewPay1.putExtra("step_key", 1);
			intentNewPay1.putExtra("tradeId", msg.getData()
					.getString("tradeId"));
			intentNewPay1.putExtra("amount",
					msg.getData().getString("amount"));
			intentNewPay1.putExtra("tradeType",
					msg.getData().getInt("tradeType"));
			intentNewPay1.putStringArrayListExtra("ADD",
					msg.getData().getStringArrayList("ADD"));
			startActivityForResult(intentNewPay1, REQUEST_BIND_CARD_PAY);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);

			break;
			
		case 1103:
			// Hands the message unchanged to the top-up fragment through onResult.
			onResult(msg);
			break;

		}
	}
	
	
	@Override
	public final void onResult(Message msg) {
		// Depends on chargeFragment having been set in onCreate. sendMessage queues the message on
		// payHandler's looper rather than handling it inline.
		chargeFragment.payHandler.sendMessage(msg);
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result without an intent is dropped here, whatever the request or result code.
		if (data == null) {
			return;
		}

		String phoneNo = null;

		switch (requestCode) {

			//选择通讯录联系人，返回联系人的电话号码
		case REQUEST_SELECT_CONTACT:
			switch (resultCode) {

			case Activity.RESULT_OK:

				Uri contactData = data.getData();
				if (contactData != null) {

					// Reads the picked contact's row to get its HAS_PHONE_NUMBER flag and its _ID.
					Cursor cursor = this.getContentResolver().query(contactData,
							null, null, null, null);

					if (cursor.moveToFirst()) {

						String hasPhone = cursor
								.getString(cursor
										.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
						String contactId = cursor
								.getString(cursor
										.getColumnIndex(ContactsContract.Contacts._ID));

						// hasPhoneNumber is true only when HAS_PHONE_NUMBER reads "1", compared
						// ignoring case. Any other value skips the phone lookup.
						boolean hasPhoneNumber = Boolean.parseBoolean(hasPhone
								.equalsIgnoreCase("1") ? "true"
								: "false");

						if (hasPhoneNumber) {

							// Selects the Phone data rows whose CONTACT_ID equals the contact's
							// _ID, bound through the ? placeholder.
							Cursor phones = this.getContentResolver()
									.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
											null,
											ContactsContract.CommonDataKinds.Phone.CONTACT_ID
													+ " = ?", new String[] { contactId },
											null);

							// Each row overwrites phoneNo, so a contact with several numbers
							// yields the last row's number; with no rows phoneNo stays null.
							while (phones.moveToNext()) {
								phoneNo = phones
										.getString(phones
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								phones.getString(phones
										.getColumnIndex("data9"));
							}

							phones.close();
						}

					}

					cursor.close();

					// Sent even when no number was found, in which case the fragment receives a
					// null PHONENUMBER.
					phoneNumber = phoneNo;

					Message msg = new Message();
					// The reply reuses 1086, the same code the fragment used to ask dispatch for
					// the contact pick.
					msg.what = 1086;

					Bundle bundle = new Bundle();
					bundle.putString("PHONENUMBER", phoneNumber);

					msg.setData(bundle);

					chargeFragment.payHandler.sendMessage(msg);

				}

				break;

			default:
				break;
			}

			break;
			
			
			/**
			 * 支付页面返回
			 */
		case REQUEST_BIND_CARD_PAY:
			// Payment activities report through the result code REQUEST_BIND_CARD_PAY, and the
			// outcome is chosen by the returned intent's flags. Flag 1011 shows the tip page, as a
			// 1011 message does, 1009 finishes this activity, and 1060 shows a failure toast. Any
			// other flag does nothing.
			if (resultCode == REQUEST_BIND_CARD_PAY) {
				if (data.getFlags() == 1011) {
					
					//显示提示页面
					showTipPage();
					
				} else if (data.getFlags() == 1009) {
					finish();
				} else {
					if (data.getFlags() == 1060) {
						
						//显示交易失败提示
						Toast.makeText(this, "交易失败", Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
			
			
		default:
			break;

		}

		
	}
}
