/*
 * Collects a card PIN on a shuffled on-screen keypad, then sends one of six card transactions over
 * HTTP and reports the result to the hosting activity. onCreateView sets up the screen from the
 * shared card data in AppUtils.getCardData(), and its tradeType picks the request that the confirm
 * button builds in onClick. Each request carries an MD5 signature over its fields and a numeric
 * request code, and handleMessage switches on those same codes to show toasts or dialogs and
 * forward result codes through ActivityMessageCallback.dispatch. The request fields (amount,
 * psamNo, posSn, telNo, terminalNo, tradeId) are stored on the instance when a request is sent and
 * read again by the result handlers and by uploadIcData, so these calls depend on an earlier
 * confirm. When payMode is 1, results are also passed to QposConnectionManager through
 * sendOnlineResult.
 */
package com.norrotra.qpose.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotra.qpose.ActivityMessageCallback;
import com.norrotra.qpose.ErrorDialogFragment;
import com.norrotra.qpose.MessageCallback;
import com.norrotra.qpose.PosConnectFragment;
import com.norrotra.qpose.R;
import com.norrotra.qpose.data.CardInfo;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.data.TradeRecord;
import com.norrotra.qpose.data.TransactionReceipt;
import com.norrotra.qpose.device.QposConnectionManager;
import com.norrotra.qpose.util.AesUtils;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.HttpUtil.HttpCallback;
import com.norrotra.qpose.util.PrefsUtil;
import com.norrotra.qpose.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Acts as click listener for the keypad and buttons, as HttpCallback target for the gateway
 * requests, and as MessageCallback for its ErrorDialogFragment.
 */
public final class CardPaymentFragment extends PosConnectFragment implements
		View.OnClickListener, HttpCallback, MessageCallback {
	private static int instanceCount = 0;
	/**
	 * The index is the button's position in the layout, not the digit it shows; showKeypad writes
	 * a shuffled digit onto each one.
	 */
	Button[] digitButtons = new Button[10];
	Button sureButton, backButton, finishButton;
	TextView cardNumView, passwordView, moneyView, noticeView;
	LinearLayout keyboardLayout;
	ActivityMessageCallback listener;
	Map params = new HashMap();
	/**
	 * Comes from the card data's notice flag. 0 hides the notice text and ends a successful
	 * purchase at once; 1 also sends each gateway outcome to QposConnectionManager.
	 */
	int payMode;

	/**
	 * Selects both the amount display in onCreateView and the request branch in onClick. Values 0
	 * to 5 are handled; any other value makes the confirm button do nothing.
	 */
	int tradeType;
	ErrorDialogFragment errorDialog;
	AlertDialog alertDialog;

	/**
	 * These are filled by the confirm branch of onClick when a request is sent. They are read
	 * again by the result handlers (amount, psamNo, tradeId, posSn) and by uploadIcData.
	 */
	String posSn = "", amount = "", tradeId = "", psamNo = "",
			telNo = "", terminalNo = "";
	String extraA = "", extraB = "", extraC = "";

	/**
	 * Holds the last parsed balance result; it is also sent to the activity inside the 1016
	 * message.
	 */
	TransactionReceipt balanceInfo;

	{ handler = new MainHandler(this); }

	/**
	 * The cast requires the host activity to implement ActivityMessageCallback, or a
	 * ClassCastException is thrown; every result in this class reaches the activity through
	 * listener.dispatch.
	 */
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// Activity回掉其实现的ActivityMessageCallback来传递信息
		listener = (ActivityMessageCallback) activity;

		// A new dialog is made on each attach and given this fragment as its callback, so a 1009
		// it sends back arrives in onMessageReceived.
		errorDialog = new ErrorDialogFragment();
		errorDialog.setCallback(this);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout parameters are not taken from the
		// container.
		View v = inflater.inflate(R.layout.aishualayout, null);
		cardNumView = ((TextView) v.findViewById(R.id.tv_card_num));
		passwordView = ((TextView) v.findViewById(R.id.tv_password_num));
		moneyView = ((TextView) v.findViewById(R.id.tv_card_money));
		noticeView = ((TextView) v.findViewById(R.id.tv_input_notice));

		backButton = ((Button) v.findViewById(R.id.btn_keyboard_back));
		sureButton = ((Button) v.findViewById(R.id.btn_card_sure));
		finishButton = ((Button) v.findViewById(R.id.btn_keyboard_finish));

		digitButtons[0] = ((Button) v.findViewById(R.id.btn_keyboard_0));
		digitButtons[1] = ((Button) v.findViewById(R.id.btn_keyboard_1));
		digitButtons[2] = ((Button) v.findViewById(R.id.btn_keyboard_2));
		digitButtons[3] = ((Button) v.findViewById(R.id.btn_keyboard_3));
		digitButtons[4] = ((Button) v.findViewById(R.id.btn_keyboard_4));
		digitButtons[5] = ((Button) v.findViewById(R.id.btn_keyboard_5));
		digitButtons[6] = ((Button) v.findViewById(R.id.btn_keyboard_6));
		digitButtons[7] = ((Button) v.findViewById(R.id.btn_keyboard_7));
		digitButtons[8] = ((Button) v.findViewById(R.id.btn_keyboard_8));
		digitButtons[9] = ((Button) v.findViewById(R.id.btn_keyboard_9));

		keyboardLayout = (LinearLayout) v.findViewById(R.id.layout_keyboard);

		// The digit buttons are absent here because showKeypad sets their listeners while it
		// labels them.
		passwordView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);

		// Must run after keyboardLayout and digitButtons are assigned, because it uses both; the
		// keypad is therefore open and shuffled when the screen first appears.
		showKeypad();
		payMode = AppUtils.getCardData().getNoticeFlag();
		if (payMode == 0)
			this.noticeView.setVisibility(View.GONE);
		else
			this.noticeView.setVisibility(View.VISIBLE);
		cardNumView.setText(AppUtils.getCardData().getCardNumber());
		this.tradeType = AppUtils.getCardData().getTradeType();
		// Type 2 shows no amount, type 1 puts a minus sign in front (an amount "100.00" is shown
		// as "-100.00元"), and all other types show the plain amount.
		if (tradeType == 2)
			moneyView.setVisibility(View.GONE);
		else {
			if (tradeType == 1) {
				this.moneyView.setVisibility(View.VISIBLE);
				moneyView.setText("-" + AppUtils.getCardData().getAmount() + "元");
			} else {
				this.moneyView.setVisibility(View.VISIBLE);
				moneyView.setText(AppUtils.getCardData().getAmount() + "元");
			}
		}
		// The card data's trade id is used by the cancel request and by uploadIcData; a successful
		// purchase result replaces it.
		tradeId = AppUtils.getCardData().getTradeId();
		return v;
	}

	// 显示数字键盘，并随机排列0-9
	private void showKeypad() {
		// Each call reshuffles the labels, so reopening the keypad after a tap on the password
		// field gives a new layout.
		keyboardLayout.setVisibility(View.VISIBLE);
		// Tracks which digits are already placed, keyed by digit and starting all false.
		Map map = new HashMap();
		for (int index = 0; index < 10; index++)
			map.put(Integer.valueOf(index), Boolean.valueOf(false));
		int i = 0;
		while (true) {
			// Rejection sampling: draws 0 to 9 until it hits a digit not yet used. For example, if
			// 3 and 7 are taken, draws of 7 or 3 are skipped until a free digit comes up, so every
			// digit appears exactly once.
			int digit = new Random().nextInt(10);
			if (((Boolean) map.get(Integer.valueOf(digit))).booleanValue())
				continue;
			map.put(Integer.valueOf(digit), Boolean.valueOf(true));
			// Position i shows the drawn digit; for example, if the first draw is 5, the top-left
			// button in slot 0 shows "5".
			digitButtons[i].setText(Integer.valueOf(digit) + "");
			digitButtons[i].setOnClickListener(this);
			i++;
			// Stops after all ten positions are filled; without the break the next draw would find
			// no free digit and loop forever.
			if (i >= 10)
				break;
		}
	}

	/**
	 * Routes each tap by view id. Digit taps build the PIN up to six characters, back removes one,
	 * finish or a tap on the password field hides the keypad, and the confirm button builds and
	 * sends the request for the current tradeType.
	 */
	@Override
	public final void onClick(View view) {
		// Read before the switch. The purchase branch sends this trimmed value as the PIN, and the
		// other branches read the same text again from passwordView.
		String pwdTxt = passwordView.getText().toString().trim();
		String p = null;
		switch (view.getId()) {
		// Works as a toggle: a hidden keypad is shuffled and shown again, and a visible one is
		// hidden.
		case R.id.tv_password_num:
			if (keyboardLayout.getVisibility() == View.GONE) {
				showKeypad();
				return;
			}
			keyboardLayout.setVisibility(View.GONE);
			break;
		// Each digit case appends the label of the button that was tapped, which is the shuffled
		// digit and not the digit in the id name. For example, if btn_keyboard_1 shows "7", the
		// text "123" becomes "1237". Input stops at six characters, and the keypad hides once the
		// sixth is entered.
		case R.id.btn_keyboard_1:
			p = passwordView.getText().toString().trim();
			if (p == null || p.length() == 0) {
				p = "";
			} else if (p.length() == 6) {
				return;
			}

			pwdTxt = p + digitButtons[1].getText().toString();
			passwordView.setText(pwdTxt);
			if (pwdTxt.length() == 6) {
				keyboardLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_keyboard_2:
			p = passwordView.getText().toString().trim();
			if (p == null || p.length() == 0) {
				p = "";
			} else if (p.length() == 6) {
				return;
			}

			pwdTxt = p + digitButtons[2].getText().toString();
			passwordView.setText(pwdTxt);
			if (pwdTxt.length() == 6) {
				keyboardLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_keyboard_3:
			p = passwordView.getText().toString().trim();
			if (p == null || p.length() == 0) {
				p = "";
			} else if (p.length() == 6) {
				return;
			}

			pwdTxt = p + digitButtons[3].getText().toString();
			passwordView.setText(pwdTxt);
			if (pwdTxt.length() == 6) {
				keyboardLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_keyboard_4:
			p = passwordView.getText().toString().trim();
			if (p == null || p.length() == 0) {
				p = "";
			} else if (p.length() == 6) {
				return;
			}

			pwdTxt = p + digitButtons[4].getText().toString();
			passwordView.setText(pwdTxt);
			if (pwdTxt.length() == 6) {
				keyboardLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_keyboard_5:
			p = passwordView.getText().toString().trim();
			if (p == null || p.length() == 0) {
				p = "";
			} else if (p.length() == 6) {
				return;
			}

			pwdTxt = p + digitButtons[5].getText().toString();
			passwordView.setText(pwdTxt);
			if (pwdTxt.length() == 6) {
				keyboardLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_keyboard_6:
			p = passwordView.getText().toString().trim();
			if (p == null || p.length() == 0) {
				p = "";
			} else if (p.length() == 6) {
				return;
			}

			pwdTxt = p + digitButtons[6].getText().toString();
			passwordView.setText(pwdTxt);
			if (pwdTxt.length() == 6) {
				keyboardLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_keyboard_7:
			p = passwordView.getText().toString().trim();
			if (p == null || p.length() == 0) {
				p = "";
			} else if (p.length() == 6) {
				return;
			}

			pwdTxt = p + digitButtons[7].getText().toString();
			passwordView.setText(pwdTxt);
			if (pwdTxt.length() == 6) {
				keyboardLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_keyboard_8:
			p = passwordView.getText().toString().trim();
			if (p == null || p.length() == 0) {
				p = "";
			} else if (p.length() == 6) {
				return;
			}

			pwdTxt = p + digitButtons[8].getText().toString();
			passwordView.setText(pwdTxt);
			if (pwdTxt.length() == 6) {
				keyboardLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_keyboard_9:
			p = passwordView.getText().toString().trim();
			if (p == null || p.length() == 0) {
				p = "";
			} else if (p.length() == 6) {
				return;
			}

			pwdTxt = p + digitButtons[9].getText().toString();
			passwordView.setText(pwdTxt);
			if (pwdTxt.length() == 6) {
				keyboardLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_keyboard_0:
			p = passwordView.getText().toString().trim();
			if (p == null || p.length() == 0) {
				p = "";
			} else if (p.length() == 6) {
				return;
			}

			pwdTxt = p + digitButtons[0].getText().toString();
			passwordView.setText(pwdTxt);
			if (pwdTxt.length() == 6) {
				keyboardLayout.setVisibility(View.GONE);
			}
			break;
		// Removes the last character; an empty field is left unchanged.
		case R.id.btn_keyboard_back:
			p = passwordView.getText().toString().trim();
			if (null == p || p.length() == 0)
				return;
			// A one-character PIN is cleared directly instead of taking a substring.
			if (p.length() == 1) {
				passwordView.setText("");
				break;
			}
			pwdTxt = p.substring(0, p.length() - 1);
			passwordView.setText(pwdTxt);
			break;
		case R.id.btn_keyboard_finish:
			keyboardLayout.setVisibility(View.GONE);
			break;
		// Every branch shows a non-cancelable loading indicator, then fills the shared request
		// fields from card and user data. It encrypts the PIN, signs a concatenation of fields,
		// and sends the request with the code that handleMessage expects.
		case R.id.btn_card_sure:
			switch (tradeType) {
			case 0: // 消费
				showLoading(R.string.dealPaying, false);
				String signature = "";
				amount = AppUtils.getCardData().getAmount();
				String track = AppUtils.getCardData().getTrack();
				psamNo = AppUtils.getCardData().getPsamNo();
				posSn = AppUtils.getUserInfo().getPosSn();
				telNo = AppUtils.getUserInfo().telNo;
				terminalNo = AppUtils.getUserInfo().getPosSn();
				String pin = "";
				try {
					// The PIN is encrypted by AesUtils with a fixed key argument. If encryption
					// throws, pin stays empty and the request is still signed and sent.
					pin = AesUtils.encrypt(pwdTxt, "11111111");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The leading "" makes this string concatenation. The field order fixes the MD5
				// input, so reordering changes the signature; if md5Hex throws, signature stays
				// "".
				String origin = "" + amount + track + psamNo + posSn + pin
						+ telNo + terminalNo;
				try {
					signature = AppUtils.md5Hex(origin);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// This local map hides the params field, so each request starts with an empty map.
				Map params = new HashMap();
				params.put("deviceType", "6");
				params.put("billNo", "");
				params.put("amount", amount);
				params.put("track", track);
				params.put("psamNo", psamNo);
				params.put("posSn", posSn);
				// The encrypted PIN is URL-encoded before HttpUtil.buildUrl places it in the
				// query.
				params.put("pin", URLEncoder.encode(pin));
				params.put("telNo", telNo);
				params.put("data55", AppUtils.getCardData().getData55());
				params.put("signature", signature);
				String url = HttpUtil.buildUrl(
						"http://posp.gateway.example:9067/service2/mpay.htm", params);
				// The result comes back to handleMessage as what 1008.
				HttpUtil.sendRequest(url, this, 1008);
				break;
			case 1:// 撤销
				showLoading(R.string.dealPaying, false);
				String signature_01 = "";
				amount = AppUtils.getCardData().getAmount();
				String track_01 = AppUtils.getCardData().getTrack();
				psamNo = AppUtils.getCardData().getPsamNo();
				posSn = AppUtils.getUserInfo().getPosSn();
				telNo = AppUtils.getUserInfo().telNo;
				terminalNo = AppUtils.getUserInfo().getPosSn();
				String pin_01 = "";
				try {
					pin_01 = AesUtils.encrypt(passwordView.getText().toString()
							.trim(), "11111111");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The cancel signature starts with the tradeId that onCreateView read from the
				// card data, and the same id is sent as the tradeId parameter.
				String origin_01 = tradeId + amount + track_01 + psamNo + posSn
						+ pin_01 + telNo + terminalNo;
				try {
					signature_01 = AppUtils.md5Hex(origin_01);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Map params_01 = new HashMap();
				params_01.put("deviceType", "6");
				params_01.put("tradeId", tradeId);
				params_01.put("amount", amount);
				params_01.put("track", track_01);
				params_01.put("psamNo", psamNo);
				params_01.put("posSn", posSn);
				params_01.put("pin", URLEncoder.encode(pin_01));
				params_01.put("data55", AppUtils.getCardData().getData55());
				params_01.put("telNo", telNo);
				params_01.put("signature", signature_01);
				String url3 = HttpUtil.buildUrl(
						"http://posp.gateway.example:9067/service2/cancel.htm", params_01);
				HttpUtil.sendRequest(url3, this, 1019);
				break;
			case 2:// 查询余额
				showLoading(R.string.dealPaying, false);
				String signature_02 = "";
				amount = AppUtils.getCardData().getAmount();
				String track_02 = AppUtils.getCardData().getTrack();
				psamNo = AppUtils.getCardData().getPsamNo();
				posSn = AppUtils.getUserInfo().getPosSn();
				telNo = AppUtils.getUserInfo().telNo;
				terminalNo = AppUtils.getUserInfo().getPosSn();
				String pin_02 = "";
				try {
					pin_02 = AesUtils.encrypt(passwordView.getText().toString()
							.trim(), "11111111");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The balance signature leaves out amount, although the amount field is still
				// updated here.
				String origin_02 = track_02 + psamNo + posSn + pin_02 + telNo
						+ terminalNo;
				try {
					signature_02 = AppUtils.md5Hex(origin_02);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Map params_02 = new HashMap();
				params_02.put("deviceType", "6");
				params_02.put("track", track_02);
				params_02.put("psamNo", psamNo);
				params_02.put("posSn", posSn);
				params_02.put("pin", URLEncoder.encode(pin_02));
				params_02.put("telNo", telNo);
				params_02.put("data55", AppUtils.getCardData().getData55());
				params_02.put("signature", signature_02);
				String url4 = HttpUtil.buildUrl(
						"http://posp.gateway.example:9067/service2/getbalance.htm", params_02);
				HttpUtil.sendRequest(url4, this, 1016);
				break;
			case 3:// C2C转账
				showLoading(R.string.dealPaying, false);
				String signature_03 = "";
				// Transfer details come from the card data's extras list by position: 0 is the
				// payee name, 1 the payee phone, 2 the fee and 4 the payee card number. Index 3 is
				// not read.
				String toName_03 = (String) AppUtils.getCardData().getExtras().get(0);
				String toTel_03 = (String) AppUtils.getCardData().getExtras().get(1);
				String fee_03 = (String) AppUtils.getCardData().getExtras().get(2);
				String toCardNo_03 = (String) AppUtils.getCardData().getExtras().get(4);
				amount = AppUtils.getCardData().getAmount();
				String track_03 = AppUtils.getCardData().getTrack();
				psamNo = AppUtils.getCardData().getPsamNo();
				posSn = AppUtils.getUserInfo().getPosSn();
				telNo = AppUtils.getUserInfo().telNo;
				terminalNo = AppUtils.getUserInfo().getPosSn();
				String pin_03 = "";
				String data55_03 = AppUtils.getCardData().getData55();
				try {
					pin_03 = AesUtils.encrypt(passwordView.getText().toString()
							.trim(), "11111111");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The literal "6" stands where deviceType sits in the signed string, and it
				// matches the deviceType parameter sent below.
				String origin_03 = telNo + toTel_03 + amount + toName_03
						+ track_03 + pin_03 + psamNo + posSn
						+ "6" + data55_03 + fee_03
						+ toCardNo_03 + terminalNo;
				try {
					signature_03 = AppUtils.md5Hex(origin_03);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Map params_03 = new HashMap();
				params_03.put("deviceType", "6");
				// The payee phone is sent as "asn" and the payee card number as "inTelNo". The
				// name is URL-encoded because it may contain non-ASCII characters.
				params_03.put("asn", toTel_03);
				params_03.put("name", URLEncoder.encode(toName_03));// 需要URLEncoder
				params_03.put("track", track_03);
				params_03.put("amount", amount);
				params_03.put("psamNo", psamNo);
				params_03.put("fee", fee_03);
				params_03.put("inTelNo", toCardNo_03);
				params_03.put("posSn", posSn);
				params_03.put("pin", URLEncoder.encode(pin_03));
				params_03.put("telNo", telNo);
				params_03.put("data55", data55_03);
				params_03.put("signature", signature_03);
				String url2 = HttpUtil.buildUrl(
						"http://posp.gateway.example:9067/service2/c2ctransfer.htm", params_03);
				HttpUtil.sendRequest(url2, this, 1087);
				break;
			case 4:// 信用卡还款
				showLoading(R.string.dealPaying, false);
				String signature_04 = "";
				// Same layout of extras as the transfer branch, except that index 4 is sent as
				// bankCode.
				String bankCode_04 = (String) AppUtils.getCardData().getExtras().get(4);
				String toName_04 = (String) AppUtils.getCardData().getExtras().get(0);
				String toTel_04 = (String) AppUtils.getCardData().getExtras().get(1);
				String fee_04 = (String) AppUtils.getCardData().getExtras().get(2);
				amount = AppUtils.getCardData().getAmount();
				String track_04 = AppUtils.getCardData().getTrack();
				psamNo = AppUtils.getCardData().getPsamNo();
				posSn = AppUtils.getUserInfo().getPosSn();
				telNo = AppUtils.getUserInfo().telNo;
				terminalNo = AppUtils.getUserInfo().getPosSn();
				String pin_04 = "";
				String data55_04 = AppUtils.getCardData().getData55();
				try {
					pin_04 = AesUtils.encrypt(passwordView.getText().toString()
							.trim(), "11111111");
				} catch (Exception e) {
					e.printStackTrace();
				}
				String origin_04 = telNo + toTel_04 + amount + toName_04
						+ track_04 + pin_04 + psamNo + posSn
						+ "6" + data55_04 + fee_04
						+ bankCode_04 + terminalNo;
				try {
					signature_04 = AppUtils.md5Hex(origin_04);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Map params_04 = new HashMap();
				params_04.put("deviceType", "6");
				params_04.put("asn", toTel_04);
				params_04.put("name", URLEncoder.encode(toName_04));// 需要URLEncoder
				params_04.put("track", track_04);
				params_04.put("amount", amount);
				params_04.put("psamNo", psamNo);
				params_04.put("fee", fee_04);
				params_04.put("bankCode", bankCode_04);
				params_04.put("posSn", posSn);
				params_04.put("pin", URLEncoder.encode(pin_04));
				params_04.put("telNo", telNo);
				params_04.put("data55", data55_04);
				params_04.put("signature", signature_04);
				String url2_04 = HttpUtil
						.buildUrl("http://posp.gateway.example:9067/service2/creditcardrepayment.htm", params_04);
				HttpUtil.sendRequest(url2_04, this, 1088);
				break;
			case 5:// 充值
				showLoading(R.string.dealPaying, false);
				String signature_05 = "";
				// For top-up, extras index 0 is the phone to top up and index 1 is the amount
				// sent. The card data's own amount goes out as realAmount, and both values are
				// signed.
				String toTel_05 = (String) AppUtils.getCardData().getExtras().get(0);
				amount = (String) AppUtils.getCardData().getExtras().get(1);
				String realAmount_05 = AppUtils.getCardData().getAmount();
				String track_05 = AppUtils.getCardData().getTrack();
				psamNo = AppUtils.getCardData().getPsamNo();
				posSn = AppUtils.getUserInfo().getPosSn();
				telNo = AppUtils.getUserInfo().telNo;
				terminalNo = AppUtils.getUserInfo().getPosSn();
				String pin_05 = "";
				String data55_05 = AppUtils.getCardData().getData55();
				try {
					pin_05 = AesUtils.encrypt(passwordView.getText().toString()
							.trim(), "11111111");
				} catch (Exception e) {
					e.printStackTrace();
				}
				String origin_05 = telNo + toTel_05 + amount + realAmount_05
						+ track_05 + pin_05 + psamNo + posSn
						+ "6" + data55_05
						+ terminalNo;
				try {
					signature_05 = AppUtils.md5Hex(origin_05);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Map params_05 = new HashMap();
				params_05.put("deviceType", "6");
				params_05.put("topupTelNo", toTel_05);
				params_05.put("track", track_05);
				params_05.put("amount", amount);
				params_05.put("psamNo", psamNo);
				params_05.put("realAmount", realAmount_05);
				params_05.put("posSn", posSn);
				params_05.put("pin", URLEncoder.encode(pin_05));
				params_05.put("telNo", telNo);
				params_05.put("data55", data55_05);
				params_05.put("signature", signature_05);
				String url2_05 = HttpUtil.buildUrl(
						"http://posp.gateway.example:9067/service2/charge.htm", params_05);
				HttpUtil.sendRequest(url2_05, this, 1089);
				break;
			// Unknown trade types send nothing and show no loading indicator.
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each case matches a request code sent from this class: 1008 purchase, 1016 balance, 1019
	 * cancel, 1057 IC data upload, 1087 transfer, 1088 repayment and 1089 top-up. msg.obj is taken
	 * as the HttpResponse, and a null or empty body counts as failure.
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1008:
			hideLoading();
			HttpResponse response = (HttpResponse) msg.obj;
			// With no body and payMode 1, the device gets a null online result so it can end the
			// transaction. The toast then depends on connectivity: a request error if a network is
			// active, otherwise a network error.
			if (response == null || StringUtils.isEmpty(response.getBody())) {
				if (payMode == 1) {
					connectionManager = QposConnectionManager.getInstance();
					connectionManager.sendOnlineResult(null);
				}
				ConnectivityManager cm = (ConnectivityManager)this.getActivity() 
						.getSystemService(Context.CONNECTIVITY_SERVICE); 
					if(cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()) {
						AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
					}else {
						AppUtils.showToast(getActivity(), getResources().getString(R.string.web_error));
					}
				return;
			}
			TradeRecord record = AppUtils.parseCardPayment(response.getBody());
			if (record == null || !record.isSuccess()) {
				if (payMode == 1) {
					connectionManager = QposConnectionManager.getInstance();
					connectionManager.sendOnlineResult(null);
				}
				// A body that cannot be parsed shows the error dialog and also sends 1009 to the
				// activity at once.
				if (record == null) {
					errorDialog
							.setContent(R.drawable.icon_warning,
									R.string.alert_dialog_title_deal_exception,
									R.string.alert_dialog_content_deal_exception,
									1009);
					errorDialog.show(getActivity().getSupportFragmentManager(),
							"DEAL_EXCEPTION");
					Message message = new Message();
					message.what = 1009;
					listener.dispatch(message);
					return;
				}
				// The dialog is built on the first failure and reused after that. Only the reuse
				// path adds the described response code to the fallback text when the server gives
				// no message.
				if (alertDialog == null) {
					alertDialog = new AlertDialog.Builder(getActivity())
							.setTitle(R.string.alert_dialog_title_deal_exception)
							.setMessage(
									record.getMessage() == null ? "交易异常" : record.getMessage())
							.setPositiveButton(R.string.alert_dialog_ok,
									new DialogOkListener(this)).create();
				} else {
					alertDialog
							.setTitle(R.string.alert_dialog_title_deal_exception);
					StringBuilder sb = new StringBuilder();
					sb.append(record.getMessage() == null ? ("交易异常" + AppUtils
							.describeRespCode(record.getRespCode())) : record.getMessage());
					alertDialog.setMessage(sb.toString());
				}
				alertDialog.show();
				return;
			}
			// The server's trade id replaces the card's and is signed later by uploadIcData. The
			// user's posSn is saved as the sent value plus one, for example "41" becomes "42", so
			// posSn must hold a decimal integer or Integer.valueOf throws.
			tradeId = record.getTradeId();
			AppUtils.getUserInfo().setPosSn(Integer.valueOf(this.posSn).intValue() + 1 + "");
			// With payMode 0 the purchase completes here with code 1011, and no script is passed
			// to the device.
			if (payMode == 0) {
				Message message = new Message();
				message.what = 1011;
				listener.dispatch(message);
				return;
			}
			// When the server returns an IC script, loading is shown again and the script goes to
			// the device. Nothing is dispatched here; completion comes from the 1057 branch, which
			// is reached after uploadIcData.
			if (record.getIcScript() != null && record.getIcScript().length() != 0) {
				showLoading(R.string.dealPaying, false);
				connectionManager = QposConnectionManager.getInstance();
				connectionManager.sendOnlineResult(record.getIcScript());
				return;
			}
			Message message1011 = new Message();
			message1011.what = 1011;
			listener.dispatch(message1011);
			return;
		case 1016: // 查询余额
			// The device gets a null online result before the response is checked, whatever the
			// outcome.
			if (payMode == 1) {
				connectionManager = QposConnectionManager.getInstance();
				connectionManager.sendOnlineResult(null);
			}
			hideLoading();
			response = (HttpResponse) msg.obj;
			if (response == null || StringUtils.isEmpty(response.getBody())) {
				ConnectivityManager cm = (ConnectivityManager)this.getActivity() 
						.getSystemService(Context.CONNECTIVITY_SERVICE); 
					if(cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()) {
						AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
					}else {
						AppUtils.showToast(getActivity(), getResources().getString(R.string.web_error));
					}
				return;
			}
			this.balanceInfo = AppUtils.parseCardTransactionResult(response.getBody());
			// On success the parsed result travels to the activity as msg.obj under code 1016;
			// otherwise the server message, or a fallback text, is shown.
			if (balanceInfo != null && balanceInfo.isSuccess()) {
				Message message = new Message();
				message.obj = balanceInfo;
				message.what = 1016;
				listener.dispatch(message);
				return;
			}

			AppUtils.showToast(
					getActivity(),
					balanceInfo != null ? balanceInfo.getMessage() : "请求失败");
			return;
		case 1019: // 撤销（直接转发数据）
			if (payMode == 1) {
				connectionManager = QposConnectionManager.getInstance();
				connectionManager.sendOnlineResult(null);
			}
			hideLoading();
			response = (HttpResponse) msg.obj;
			if (response == null || StringUtils.isEmpty(response.getBody())) {
				Toast.makeText(getActivity(), "访问失败", Toast.LENGTH_SHORT).show();
				return;
			}
			TradeRecord r = AppUtils.parseCardPayment(response.getBody());
			if (r == null || !r.isSuccess()) {
				AppUtils.showToast(getActivity(),
						r == null ? "访问失败" : r.getMessage());
				return;
			}
			// Same posSn increment as the purchase branch, so the field must hold an integer
			// string.
			AppUtils.getUserInfo().setPosSn(Integer.valueOf(this.posSn).intValue() + 1 + "");
			Message message2 = new Message();
			message2.what = 1019;
			// The parsed record is filled with the amount, PSAM number and trade id of the request
			// that was sent, and then handed to the activity.
			r.setAmount(amount);
			r.setPsamNo(psamNo);
			r.setTradeId(tradeId);
			message2.obj = r;
			listener.dispatch(message2);
			return;
		// Result of uploadIcData. An empty body or an unparseable body both show the error dialog
		// and dispatch 1009.
		case 1057:
			hideLoading();
			response = (HttpResponse) msg.obj;
			if (response == null || StringUtils.isEmpty(response.getBody())) {
				errorDialog.setContent(R.drawable.icon_warning,
						R.string.alert_dialog_title_deal_exception,
						R.string.alert_dialog_content_deal_exception, 1009);
				errorDialog.show(getActivity().getSupportFragmentManager(),
						"DEAL_EXCEPTION");
				Message message = new Message();
				message.what = 1009;
				listener.dispatch(message);
				return;
			}
			CardInfo card = AppUtils.parseTradeIdResult(response.getBody());
			// ICBACK is cleared only after a body arrives, so it stays set when the upload got no
			// response.
			PrefsUtil.putString(getActivity(), "ICBACK", "");
			if (card == null) {
				errorDialog.setContent(R.drawable.icon_warning,
						R.string.alert_dialog_title_deal_exception,
						R.string.alert_dialog_content_deal_exception, 1009);
				errorDialog.show(getActivity().getSupportFragmentManager(),
						"DEAL_EXCEPTION");
				Message message = new Message();
				message.what = 1009;
				listener.dispatch(message);
				return;
			}
			// Response code "00" finishes with 1011, and any other code dispatches 1060.
			if (card.getRespCode().equals("00")) {
				Message message = new Message();
				message.what = 1011;
				listener.dispatch(message);
			} else {
				Message message = new Message();
				message.what = 1060;
				listener.dispatch(message);
			}
			return;
		case 1087: // C2C转账（json）
			if (payMode == 1) {
				connectionManager = QposConnectionManager.getInstance();
				connectionManager.sendOnlineResult(null);
			}
			hideLoading();
			HttpResponse httpReponse = (HttpResponse) msg.obj;
			if (httpReponse == null || StringUtils.isEmpty(httpReponse.getBody())) {
				ConnectivityManager cm = (ConnectivityManager)this.getActivity() 
				.getSystemService(Context.CONNECTIVITY_SERVICE); 
				if(cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()) {
					AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
				}else {
					AppUtils.showToast(getActivity(), getResources().getString(R.string.web_error));
				}
				return;
			}
			try {
				JSONObject jsonObject = AppUtils.parseJsonObject(httpReponse
						.getBody());
				// A body that is not JSON returns silently; loading has already been hidden above.
				if (jsonObject == null) {
					return;
				}
				String respCode = jsonObject.getString("respCode");
				// endsWith accepts any code ending in "00", so "00" and "A00" count as success and
				// "01" does not. The server message is shown in both cases.
				if (!respCode.endsWith("00")) {
					Toast.makeText(getActivity(), jsonObject.getString("msg"),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity(), jsonObject.getString("msg"),
							Toast.LENGTH_LONG).show();
					Message message1087 = new Message();
					message1087.what = 1087;
					listener.dispatch(message1087);
				}
			} catch (Exception e) {
				AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
			}
			return;
		case 1088:// 信用卡还款（json）
			if (payMode == 1) {
				connectionManager = QposConnectionManager.getInstance();
				connectionManager.sendOnlineResult(null);
			}
			hideLoading();
			HttpResponse httpReponse88 = (HttpResponse) msg.obj;
			if (httpReponse88 == null || StringUtils.isEmpty(httpReponse88.getBody())) {
				ConnectivityManager cm = (ConnectivityManager) this
						.getActivity().getSystemService(
								Context.CONNECTIVITY_SERVICE);
				if (cm.getActiveNetworkInfo() != null
						&& cm.getActiveNetworkInfo().isAvailable()) {
					AppUtils.showToast(getActivity(), getResources()
							.getString(R.string.request_error));
				} else {
					AppUtils.showToast(getActivity(), getResources()
							.getString(R.string.web_error));
				}
				return;
			}
			try {
				JSONObject jsonObject = AppUtils.parseJsonObject(httpReponse88
						.getBody());
				if (jsonObject == null) {
					return;
				}
				String respCode = jsonObject.getString("respCode");
				if (!respCode.endsWith("00")) {
					Toast.makeText(getActivity(), jsonObject.getString("msg"),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity(), jsonObject.getString("msg"),
							Toast.LENGTH_LONG).show();
					Message message1088 = new Message();
					message1088.what = 1088;
					listener.dispatch(message1088);
				}
			} catch (Exception e) {
				AppUtils.showToast(getActivity(), getResources()
						.getString(R.string.request_error));
			}
			return;
		// Handled like 1087 and 1088, except that the toasts here are short.
		case 1089:// 充值（json）
			if (payMode == 1) {
				connectionManager = QposConnectionManager.getInstance();
				connectionManager.sendOnlineResult(null);
			}
			hideLoading();
			HttpResponse httpReponse89 = (HttpResponse) msg.obj;
			if (httpReponse89 == null || StringUtils.isEmpty(httpReponse89.getBody())) {
				ConnectivityManager cm = (ConnectivityManager) this
						.getActivity().getSystemService(
								Context.CONNECTIVITY_SERVICE);
				if (cm.getActiveNetworkInfo() != null
						&& cm.getActiveNetworkInfo().isAvailable()) {
					AppUtils.showToast(getActivity(), getResources()
							.getString(R.string.request_error));
				} else {
					AppUtils.showToast(getActivity(), getResources()
							.getString(R.string.web_error));
				}
				return;
			}
			try {
				JSONObject jsonObject = AppUtils.parseJsonObject(httpReponse89
						.getBody());
				if (jsonObject == null) {
					return;
				}
				String respCode = jsonObject.getString("respCode");
				if (!respCode.endsWith("00")) {
					Toast.makeText(getActivity(), jsonObject.getString("msg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), jsonObject.getString("msg"),
							Toast.LENGTH_SHORT).show();
					Message message1089 = new Message();
					message1089.what = 1089;
					listener.dispatch(message1089);
				}
			} catch (Exception e) {
				AppUtils.showToast(getActivity(), getResources()
						.getString(R.string.request_error));
			}
			return;
		default:
			break;
		}
	}

	/**
	 * Only 1009 is handled: it is passed on to the activity, so the error dialog's signal reaches
	 * the same listener as the other results.
	 */
	@Override
	public final void onMessageReceived(Message msg) {
		switch (msg.what) {
		case 1009:
			Message message = new Message();
			message.what = 1009;
			listener.dispatch(message);
			return;
		default:
			break;
		}
	}

	/**
	 * Uploads IC data for the last trade after the device has processed the online result. It
	 * reuses telNo, psamNo, tradeId and terminalNo from the last confirm and purchase result, so
	 * it relies on those having been set first.
	 */
	public final void uploadIcData(String icData) {
		showLoading(R.string.loading, false);
		String signature = "";
		Map params = new HashMap();
		try {
			// Signed in the same order as the parameters below: telNo, psamNo, result "0", an
			// empty resultScript, icData, deviceType "6", tradeId and terminalNo. If hashing
			// throws, the request is still sent with an empty signature.
			signature = AppUtils.md5Hex(telNo + psamNo + "0" + "" + icData + "6" + tradeId + terminalNo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("telNo", telNo);
		params.put("psamNo", psamNo);
		params.put("result", "0");
		params.put("resultScript", "");
		params.put("icData", icData);
		params.put("deviceType", "6");
		params.put("tradeId", tradeId);
		params.put("signature", signature);
		String url = HttpUtil.buildUrl(
				"http://posp.gateway.example:9067/service2/uploadicdata.htm", params);
		// The full URL is saved under ICBACK before sending, and the 1057 branch clears it once a
		// response body arrives.
		PrefsUtil.putString(getActivity(), "ICBACK", url);
		HttpUtil.sendRequest(url, this, 1057);
	}
}
