/*
 * Runs the card-transaction screen. It shows the card number and amount from the shared card data,
 * and collects a six-digit PIN through an on-screen keypad whose digits are reshuffled each time
 * it opens. On confirm it starts a worker thread picked by the trade type. Responses are handled
 * in handleMessage by message code: it parses them, updates the trade id and the user's POS
 * serial, and forwards an outcome code to the host activity through activityCallback. A successful
 * payment or query may also start a card-reader check-in, whose reader events arrive in
 * dispatchMessage and drive IC uploads only while requestMode is 0.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotra.qpose.adapter.DeviceListAdapter;
import com.norrotra.qpose.data.CardInfo;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.data.TradeRecord;
import com.norrotra.qpose.data.TransactionReceipt;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.PrefsUtil;
import com.norrotra.qpose.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 刷卡交易界面
 */
public final class CardPaymentFragment extends PosConnectFragment implements View.OnClickListener, HttpUtil.HttpCallback, MessageCallback {

	TextView cardNumView, passwordView, moneyView, noticeView;
	Button backButton, sureButton, finishButton;
	/**
	 * noticeFlag comes from the card data and decides both whether the input hint is shown and
	 * whether a successful payment or query goes on to a reader check-in. dealType picks the
	 * worker thread on confirm and the branch taken for 1057. requestMode gates the IC uploads in
	 * dispatchMessage.
	 */
	int noticeFlag, dealType, requestMode;
	ActivityMessageCallback activityCallback;
	LinearLayout keyboardLayout;
	/**
	 * Ten keypad buttons in layout order; shuffleDigitButtons reassigns their labels, so index i
	 * does not mean digit i.
	 */
	Button[] digitButtons = new Button[10];
	/**
	 * Built once in onAttach with this fragment as its callback; the code 1009 passed to its
	 * setContent is the code onMessageReceived relays.
	 */
	ErrorDialogFragment warningDialog;
	/**
	 * Holds the last parsed 1016 result; the 1057 branches for dealType 2 forward it as it stands,
	 * which is null if no 1016 body was parsed before.
	 */
	TransactionReceipt queryResult;
	/**
	 * Created on the first failed 1008 record and reused afterwards, with only its title and
	 * message reset.
	 */
	AlertDialog errorDialog;

	Map keyMap = new HashMap();
	String posSn = "";

	/**
	 * Copied onto the forwarded record in the 1019 branch, together with psamNo and tradeId,
	 * overriding what the response carried.
	 */
	String amount = "";
	/**
	 * 交易session
	 */
	String tradeId = "";
	String psamNo = "";
	String telNo = "";
	String signPosSn = "";
	String tempTextThree = "";
	String tempTextFour = "";
	String tempTextFive = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ActivityMessageCallback or this cast throws
		// ClassCastException; every outcome code leaves the fragment through this reference.
		activityCallback = (ActivityMessageCallback) activity;
		warningDialog = new ErrorDialogFragment();
		warningDialog.setCallback(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout root's own layout params are not resolved
		// against container.
		View rootView = inflater.inflate(R.layout.aishualayout, null);
		cardNumView = (TextView) rootView.findViewById(R.id.tv_card_num);
		passwordView = (TextView) rootView.findViewById(R.id.tv_password_num);
		moneyView = (TextView) rootView.findViewById(R.id.tv_card_money);
		noticeView = (TextView) rootView.findViewById(R.id.tv_input_notice);
		backButton = (Button) rootView.findViewById(R.id.btn_keyboard_back);
		sureButton = (Button) rootView.findViewById(R.id.btn_card_sure);
		finishButton = (Button) rootView.findViewById(R.id.btn_keyboard_finish);
		digitButtons[0] = (Button) rootView.findViewById(R.id.btn_keyboard_0);
		digitButtons[1] = (Button) rootView.findViewById(R.id.btn_keyboard_1);
		digitButtons[2] = (Button) rootView.findViewById(R.id.btn_keyboard_2);
		digitButtons[3] = (Button) rootView.findViewById(R.id.btn_keyboard_3);
		digitButtons[4] = (Button) rootView.findViewById(R.id.btn_keyboard_4);
		digitButtons[5] = (Button) rootView.findViewById(R.id.btn_keyboard_5);
		digitButtons[6] = (Button) rootView.findViewById(R.id.btn_keyboard_6);
		digitButtons[7] = (Button) rootView.findViewById(R.id.btn_keyboard_7);
		digitButtons[8] = (Button) rootView.findViewById(R.id.btn_keyboard_8);
		digitButtons[9] = (Button) rootView.findViewById(R.id.btn_keyboard_9);
		keyboardLayout = (LinearLayout) rootView.findViewById(R.id.layout_keyboard);
		passwordView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		// Shows the keypad straight away with freshly shuffled labels, so PIN entry can start as
		// soon as the screen appears.
		shuffleDigitButtons();
		noticeFlag = AppUtils.getCardData().getNoticeFlag();
		// 为 0 时隐藏输入提示
		if (noticeFlag == 0) {
			noticeView.setVisibility(View.GONE);
		} else {
			noticeView.setVisibility(View.VISIBLE);
		}
		cardNumView.setText(AppUtils.getCardData().getCardNumber());
		dealType = AppUtils.getCardData().getTradeType();
		// 类型 0 显示金额，类型 1 显示负金额，其余不显示
		if (dealType == 0) {
			moneyView.setVisibility(View.VISIBLE);
			moneyView.setText(AppUtils.getCardData().getAmount() + "元");
		} else if (dealType == 1) {
			moneyView.setVisibility(View.VISIBLE);
			moneyView.setText("-" + AppUtils.getCardData().getAmount() + "元");
		} else {
			moneyView.setVisibility(View.GONE);
		}
		// The trade id starts from the card data. A successful 1008 response replaces it, and
		// 1019 attaches it to the forwarded record.
		tradeId = AppUtils.getCardData().getTradeId();
		return rootView;
	}

	/**
	 * 随机方式确定数字键盘
	 */
	private void shuffleDigitButtons() {
		// Opening and shuffling always happen together, so each time the keypad appears the digits
		// are in a new order.
		keyboardLayout.setVisibility(View.VISIBLE);
		// Records which digits 0 to 9 have already been placed; all start unplaced.
		Map map = new HashMap();
		for (int i = 0; i < 10; i++) {
			map.put(i, false);
		}
		// i only advances when the drawn digit is still free, so drawing repeats until all ten
		// buttons hold distinct digits; e.g. draws 3, 3, 8 give button 0 the label 3, skip the
		// repeat, and give button 1 the label 8. The number of draws varies, but the loop ends
		// once every digit is used.
		for (int i = 0; i < 10;) {
			int mInt = new Random().nextInt(10);
			if (!(Boolean) map.get(mInt)) {
				map.put(mInt, true);
				digitButtons[i].setText(mInt + "");
				// Listeners are attached here, so the digit buttons only respond after a first
				// shuffle.
				digitButtons[i++].setOnClickListener(this);
			}
		}
	}

	/**
	 * 输入密码，确定按钮
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_password_num:
			// Tapping the PIN field toggles the keypad, and reopening it reshuffles the labels.
			if (keyboardLayout.getVisibility() == View.GONE) {
				shuffleDigitButtons();
			} else {
				keyboardLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_keyboard_back: {
			// Back removes the last entered character: an empty field is left alone and a
			// one-character field is cleared.
			String cardNum = passwordView.getText().toString().trim();
			if (cardNum == null || cardNum.length() == 0) {
				break;
			} else if (cardNum.length() == 1) {
				passwordView.setText("");
				break;
			}
			cardNum = cardNum.substring(0, cardNum.length() - 1);
			passwordView.setText(cardNum);
		}
			break;
		case R.id.btn_keyboard_finish:
			keyboardLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_keyboard_0: {
			// Each digit key appends its button's current label, not its index: if button 0 was
			// shuffled to show 7, pressing it adds 7. Presses on a full six-character entry are
			// ignored, and entering the sixth character hides the keypad.
			String cardNum = passwordView.getText().toString().trim();
			if (cardNum == null || cardNum.length() == 0) {
				cardNum = "";
			} else if (cardNum.length() == 6) {
				break;
			}
			cardNum += digitButtons[0].getText().toString();
			passwordView.setText(cardNum);
			if (cardNum.length() == 6) {
				keyboardLayout.setVisibility(View.GONE);
			}
		}
			break;
		case R.id.btn_keyboard_1: {
			String cardNum = passwordView.getText().toString().trim();
			if (cardNum == null || cardNum.length() == 0) {
				cardNum = "";
			} else if (cardNum.length() == 6) {
				break;
			}
			cardNum += digitButtons[1].getText().toString();
			passwordView.setText(cardNum);
			if (cardNum.length() == 6) {
				keyboardLayout.setVisibility(View.GONE);
			}
		}
			break;
		case R.id.btn_keyboard_2: {
			String cardNum = passwordView.getText().toString().trim();
			if (cardNum == null || cardNum.length() == 0) {
				cardNum = "";
			} else if (cardNum.length() == 6) {
				break;
			}
			cardNum += digitButtons[2].getText().toString();
			passwordView.setText(cardNum);
			if (cardNum.length() == 6) {
				keyboardLayout.setVisibility(View.GONE);
			}
		}
			break;
		case R.id.btn_keyboard_3: {
			String cardNum = passwordView.getText().toString().trim();
			if (cardNum == null || cardNum.length() == 0) {
				cardNum = "";
			} else if (cardNum.length() == 6) {
				break;
			}
			cardNum += digitButtons[3].getText().toString();
			passwordView.setText(cardNum);
			if (cardNum.length() == 6) {
				keyboardLayout.setVisibility(View.GONE);
			}
		}
			break;
		case R.id.btn_keyboard_4: {
			String cardNum = passwordView.getText().toString().trim();
			if (cardNum == null || cardNum.length() == 0) {
				cardNum = "";
			} else if (cardNum.length() == 6) {
				break;
			}
			cardNum += digitButtons[4].getText().toString();
			passwordView.setText(cardNum);
			if (cardNum.length() == 6) {
				keyboardLayout.setVisibility(View.GONE);
			}
		}
			break;
		case R.id.btn_keyboard_5: {
			String cardNum = passwordView.getText().toString().trim();
			if (cardNum == null || cardNum.length() == 0) {
				cardNum = "";
			} else if (cardNum.length() == 6) {
				break;
			}
			cardNum += digitButtons[5].getText().toString();
			passwordView.setText(cardNum);
			if (cardNum.length() == 6) {
				keyboardLayout.setVisibility(View.GONE);
			}
		}
			break;
		case R.id.btn_keyboard_6: {
			String cardNum = passwordView.getText().toString().trim();
			if (cardNum == null || cardNum.length() == 0) {
				cardNum = "";
			} else if (cardNum.length() == 6) {
				break;
			}
			cardNum += digitButtons[6].getText().toString();
			passwordView.setText(cardNum);
			if (cardNum.length() == 6) {
				keyboardLayout.setVisibility(View.GONE);
			}
		}
			break;
		case R.id.btn_keyboard_7: {
			String cardNum = passwordView.getText().toString().trim();
			if (cardNum == null || cardNum.length() == 0) {
				cardNum = "";
			} else if (cardNum.length() == 6) {
				break;
			}
			cardNum += digitButtons[7].getText().toString();
			passwordView.setText(cardNum);
			if (cardNum.length() == 6) {
				keyboardLayout.setVisibility(View.GONE);
			}
		}
			break;
		case R.id.btn_keyboard_8: {
			String cardNum = passwordView.getText().toString().trim();
			if (cardNum == null || cardNum.length() == 0) {
				cardNum = "";
			} else if (cardNum.length() == 6) {
				break;
			}
			cardNum += digitButtons[8].getText().toString();
			passwordView.setText(cardNum);
			if (cardNum.length() == 6) {
				keyboardLayout.setVisibility(View.GONE);
			}
		}
			break;
		case R.id.btn_keyboard_9: {
			String cardNum = passwordView.getText().toString().trim();
			if (cardNum == null || cardNum.length() == 0) {
				cardNum = "";
			} else if (cardNum.length() == 6) {
				break;
			}
			cardNum += digitButtons[9].getText().toString();
			passwordView.setText(cardNum);
			if (cardNum.length() == 6) {
				keyboardLayout.setVisibility(View.GONE);
			}
		}
			break;
		case R.id.btn_card_sure:
			String password = passwordView.getText().toString().trim();

			// 按交易类型发起请求
			switch (dealType) {
			case 0:
				showLoading(R.string.dealPaying, false);
				new PayRequestThread(this).start();
				break;
			case 1:
				showLoading(R.string.dealPaying, false);
				new CancelRequestThread(this).start();
				break;
			case 2:
				showLoading(R.string.dealPaying, false);
				new BalanceRequestThread(this).start();
				break;
			case 3:
				showLoading(R.string.dealPaying, false);
				new C2cTransferThread(this).start();
				break;
			case 4:
				showLoading(R.string.dealPaying, false);
				new CreditCardRepaymentThread(this).start();
				break;
			case 5:
				showLoading(R.string.dealPaying, false);
				new ChargeThread(this).start();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 信息处理
	 */
	@Override
	public void handleMessage(Message msg) {
		Message dispatchMsg;
		switch (msg.what) {
		// 1008 is the payment response; loading is hidden first so every branch, failures
		// included, ends the busy state.
		case 1008:
			hideLoading();
			HttpResponse response = (HttpResponse) msg.obj;
			// A missing response or an empty body counts as a transport failure and only produces
			// a toast.
			if (response != null && !StringUtils.isEmpty(response.getBody())) {
				TradeRecord tradeRecord = AppUtils.parseCardPayment(response.getBody());
				if (tradeRecord != null && tradeRecord.isSuccess()) {
					tradeId = tradeRecord.getTradeId(); // 获取交易session
					// The user's POS serial is set to this fragment's posSn plus one, e.g. 41
					// becomes 42, only after a successful record.
					AppUtils.getUserInfo().setPosSn((Integer.valueOf(posSn) + 1) + "");
					// With the hint off the flow finishes at once with 1011 and no check-in
					// starts.
					if (noticeFlag == 0)
					{
						dispatchMsg = new Message();
						dispatchMsg.what = 1011;
						activityCallback.dispatch(dispatchMsg);
						break;
					} else {
						// A check-in starts when either t8a or t91 is
						// present; only when both are empty does the flow finish straight away
						// with 1011.
						if (!StringUtils.isEmpty(tradeRecord.getT8a()) || !StringUtils.isEmpty(tradeRecord.getT91())) {
							showLoading(R.string.loading, false);
							// requestMode 0 lets the reader events that follow upload IC data in
							// dispatchMessage, and listAdapter is set here because the cancel
							// cases there act only when it is non-null.
							requestMode = 0;
							listAdapter = new DeviceListAdapter(getActivity());
							DeviceListAdapter.checkIn(tradeRecord.getT91(), tradeRecord.getT8a());
							break;
						} else {
							dispatchMsg = new Message();
							dispatchMsg.what = 1011;
							activityCallback.dispatch(dispatchMsg);
							break;
						}
					}
				} else if (tradeRecord == null) {// 交易异常
					// An unparseable body shows the warning dialog with code 1009 and also
					// dispatches 1009 directly.
					warningDialog.setContent(R.drawable.icon_warning, R.string.alert_dialog_title_deal_exception, R.string.alert_dialog_content_deal_exception, 1009);
					warningDialog.show(getActivity().getSupportFragmentManager(), "DEAL_EXCEPTION");
					dispatchMsg = new Message();
					dispatchMsg.what = 1009;
					activityCallback.dispatch(dispatchMsg);
				} else {
					String msgString = "交易异常";
					// The first failure builds the dialog and later ones reuse it. The fallback
					// text differs: the first time it is the fixed text alone, later the described
					// response code is appended when the record has no message.
					if (null == errorDialog) {
						errorDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.alert_dialog_title_deal_exception).setMessage(tradeRecord.getMessage() != null ? tradeRecord.getMessage() : msgString)
								.setPositiveButton(R.string.alert_dialog_ok, new DismissClickListener(this)).create();
					} else {
						errorDialog.setTitle(R.string.alert_dialog_title_deal_exception);
						errorDialog.setMessage(tradeRecord.getMessage() != null ? tradeRecord.getMessage() : msgString + AppUtils.describeRespCode(tradeRecord.getRespCode()));
					}
					errorDialog.show();
				}
			} else {
				// 网络异常提示
				ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				if (manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isAvailable()) {
					AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
				} else {
					AppUtils.showToast(getActivity(), getResources().getString(R.string.web_error));
				}
			}
			break;

		// 1057 answers the IC data upload; once a body arrives the ICBACK preference is cleared
		// before any outcome is chosen.
		case 1057:
			hideLoading();

			HttpResponse response1 = (HttpResponse) msg.obj;
			if (response1 != null && !StringUtils.isEmpty(response1.getBody())) {
				CardInfo cardInfo = AppUtils.parseTradeIdResult(response1.getBody());
				PrefsUtil.putString(getActivity(), "ICBACK", "");
				// For dealType 0 the outcome is 1009 on an unparseable result, 1011 on response
				// code 00 and 1060 otherwise. dealType 2 forwards 1016 with queryResult in every
				// case, and other types dispatch nothing.
				if (cardInfo == null) {
					if (dealType == 0) {
						warningDialog.setContent(R.drawable.icon_warning, R.string.alert_dialog_title_deal_exception, R.string.alert_dialog_content_deal_exception, 1009);
						warningDialog.show(getActivity().getSupportFragmentManager(), "DEAL_EXCEPTION");
						dispatchMsg = new Message();
						dispatchMsg.what = 1009;
						activityCallback.dispatch(dispatchMsg);
					} else if (dealType == 2) {
						dispatchMsg = new Message();
						dispatchMsg.obj = queryResult;
						dispatchMsg.what = 1016;
						activityCallback.dispatch(dispatchMsg);
					}
					break;
				} else if (cardInfo.getRespCode().equals("00")) {// 返回码 00
					if (dealType == 0) {
						dispatchMsg = new Message();
						dispatchMsg.what = 1011;
						activityCallback.dispatch(dispatchMsg);
						break;
					} else if (dealType == 2) {
						dispatchMsg = new Message();
						dispatchMsg.obj = queryResult;
						dispatchMsg.what = 1016;
						activityCallback.dispatch(dispatchMsg);
						break;
					}
				}
				// Reached for any non-00 code, and also for 00 when dealType is neither 0 nor 2,
				// in which case nothing is dispatched.
				if (dealType == 0) {
					dispatchMsg = new Message();
					dispatchMsg.what = 1060;
					activityCallback.dispatch(dispatchMsg);
					break;
				} else if (dealType == 2) {
					dispatchMsg = new Message();
					dispatchMsg.obj = queryResult;
					dispatchMsg.what = 1016;
					activityCallback.dispatch(dispatchMsg);
					break;
				}
			} else {
				// Without a body the same per-type split applies as for an unparseable result.
				if (dealType == 0) {
					warningDialog.setContent(R.drawable.icon_warning, R.string.alert_dialog_title_deal_exception, R.string.alert_dialog_content_deal_exception, 1009);
					warningDialog.show(getActivity().getSupportFragmentManager(), "DEAL_EXCEPTION");
					dispatchMsg = new Message();
					dispatchMsg.what = 1009;
					activityCallback.dispatch(dispatchMsg);
				} else if (dealType == 2) {
					dispatchMsg = new Message();
					dispatchMsg.obj = queryResult;
					dispatchMsg.what = 1016;
					activityCallback.dispatch(dispatchMsg);
				}
			}
			break;
		case 1019:
			hideLoading();
			HttpResponse response2 = (HttpResponse) msg.obj;
			if (response2 != null && !StringUtils.isEmpty(response2.getBody())) {
				TradeRecord tradeRecord = AppUtils.parseCardPayment(response2.getBody());
				if (tradeRecord != null && tradeRecord.isSuccess()) {
					// The POS serial advances by one here as well, exactly as after a successful
					// 1008.
					AppUtils.getUserInfo().setPosSn((Integer.valueOf(posSn) + 1) + "");
					dispatchMsg = new Message();
					dispatchMsg.what = 1019;
					// The forwarded record gets this fragment's amount, psamNo and trade id,
					// replacing whatever the response parsing set.
					tradeRecord.setAmount(amount);
					tradeRecord.setPsamNo(psamNo);
					tradeRecord.setTradeId(tradeId);
					dispatchMsg.obj = tradeRecord;
					activityCallback.dispatch(dispatchMsg);
				} else {
					// A failed record shows its own message; an unparseable one shows a fixed
					// failure text.
					AppUtils.showToast(getActivity(), tradeRecord != null ? tradeRecord.getMessage() : "访问失败");
				}
			} else {
				Toast.makeText(getActivity(), "访问失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case 1016:
			hideLoading();
			HttpResponse response3 = (HttpResponse) msg.obj;
			if (response3 != null && !StringUtils.isEmpty(response3.getBody())) {
				// The result is stored before the success check, so a failed result still replaces
				// the previous queryResult that 1057 later forwards.
				queryResult = AppUtils.parseCardTransactionResult(response3.getBody());
				// Only a successful result moves on; otherwise the toast shows the result's msg
				// or a fixed failure text.
				if (null != queryResult && queryResult.isSuccess()) {
					if (noticeFlag == 0)
					{
						dispatchMsg = new Message();
						dispatchMsg.obj = queryResult;
						dispatchMsg.what = 1016;
						activityCallback.dispatch(dispatchMsg);
						break;
					} else {
						// As with 1008, either check-in tag starts the reader check-in instead of
						// forwarding 1016 at once.
						if (!StringUtils.isEmpty(queryResult.getT8a()) || !StringUtils.isEmpty(queryResult.getT91())) {
							showLoading(R.string.loading, false);
							requestMode = 0;
							listAdapter = new DeviceListAdapter(getActivity());
							DeviceListAdapter.checkIn(queryResult.getT91(), queryResult.getT8a());
							break;
						} else {
							dispatchMsg = new Message();
							dispatchMsg.obj = queryResult;
							dispatchMsg.what = 1016;
							activityCallback.dispatch(dispatchMsg);
							break;
						}
					}
				} else {
					AppUtils.showToast(getActivity(), queryResult != null ? queryResult.getMessage() : "请求失败");
				}
			} else {
				// 网络异常提示
				ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				if (manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isAvailable()) {
					AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
				} else {
					AppUtils.showToast(getActivity(), getResources().getString(R.string.web_error));
				}
			}
			break;
		// 1087, 1088 and 1089 share one pattern: the body's msg is toasted whatever the outcome,
		// and only a respCode ending in 00 forwards the same code to the activity; e.g. 00 and
		// 1000 both count as success, 01 does not.
		case 1087:
			hideLoading();
			HttpResponse response4 = (HttpResponse) msg.obj;
			if (response4 != null && !StringUtils.isEmpty(response4.getBody())) {
				try {
					JSONObject mJSONObject = AppUtils.parseJsonObject(response4.getBody());
					// A null parse result shows nothing at all and dispatches nothing.
					if (mJSONObject != null) {
						String respCode = mJSONObject.getString("respCode");
						if (!respCode.endsWith("00")) {
							Toast.makeText(getActivity(), mJSONObject.getString("msg"), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getActivity(), mJSONObject.getString("msg"), Toast.LENGTH_LONG).show();
							dispatchMsg = new Message();
							dispatchMsg.what = 1087;
							activityCallback.dispatch(dispatchMsg);
						}
					}
				} catch (Exception e) {
					AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
				}
			} else {
				// 网络异常提示
				ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				if (manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isAvailable()) {
					AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
				} else {
					AppUtils.showToast(getActivity(), getResources().getString(R.string.web_error));
				}
			}
			break;
		case 1088:
			hideLoading();
			HttpResponse response5 = (HttpResponse) msg.obj;
			if (response5 != null && !StringUtils.isEmpty(response5.getBody())) {
				try {
					JSONObject mJSONObject = AppUtils.parseJsonObject(response5.getBody());
					if (mJSONObject != null) {
						String respCode = mJSONObject.getString("respCode");
						if (!respCode.endsWith("00")) {
							Toast.makeText(getActivity(), mJSONObject.getString("msg"), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getActivity(), mJSONObject.getString("msg"), Toast.LENGTH_LONG).show();
							dispatchMsg = new Message();
							dispatchMsg.what = 1088;
							activityCallback.dispatch(dispatchMsg);
						}
					}
				} catch (Exception e) {
					AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
				}
			} else {
				// 网络异常提示
				ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				if (manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isAvailable()) {
					AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
				} else {
					AppUtils.showToast(getActivity(), getResources().getString(R.string.web_error));
				}
			}
			break;
		case 1089:
			hideLoading();
			HttpResponse response6 = (HttpResponse) msg.obj;
			if (response6 != null && !StringUtils.isEmpty(response6.getBody())) {
				try {
					JSONObject mJSONObject = AppUtils.parseJsonObject(response6.getBody());
					if (mJSONObject != null) {
						String respCode = mJSONObject.getString("respCode");
						if (!respCode.endsWith("00")) {
							Toast.makeText(getActivity(), mJSONObject.getString("msg"), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getActivity(), mJSONObject.getString("msg"), Toast.LENGTH_LONG).show();
							dispatchMsg = new Message();
							dispatchMsg.what = 1089;
							activityCallback.dispatch(dispatchMsg);
						}
					}
				} catch (Exception e) {
					// Unlike 1087 and 1088, a parse failure here shows the network-error text.
					AppUtils.showToast(getActivity(), getResources().getString(R.string.web_error));
				}
			} else {
				// 网络异常提示
				ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				if (manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isAvailable()) {
					AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
				} else {
					AppUtils.showToast(getActivity(), getResources().getString(R.string.web_error));
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 处理回调消息
	 */
	@Override
	public void onMessageReceived(Message msg) {
		// Relays code 1009, the one given to warningDialog.setContent, to the activity; other
		// codes are ignored.
		switch (msg.what) {
		case 1009:
			Message dispatchMsg = new Message();
			dispatchMsg.what = 1009;
			activityCallback.dispatch(dispatchMsg);
			break;
		default:
			break;
		}
	}

	/**
	 * 读卡器消息处理：2 表示连接失败，9 携带 data55 数据
	 */
	public void dispatchMessage(Message msg) {
		Bundle mBundle;
		String requestData;
		Message dispatchMsg = new Message();
		switch (msg.what) {
		// A failed reader connection reports 1080 to the activity without hiding the loading
		// state.
		case 2:
			Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_LONG).show();
			dispatchMsg.what = 1080;
			activityCallback.dispatch(dispatchMsg);
			break;
		case 9:
			mBundle = msg.getData();
			// The reader's data55 string is handed to the upload thread only while requestMode is
			// 0.
			requestData = mBundle.getString("data55");
			if (requestMode == 0) {
				new IcDataUploadThread(this, requestData).start();
			}
			break;
		case 11:
		// These six reader codes all start the same completion upload, again only while
		// requestMode is 0.
		case 12:
		case 14:
		case 15:
		case 16:
		case 17:
			if (requestMode == 0) {
				new IcSuccessUploadThread(this).start();
			}
			break;
		// Codes 25, 26, 27 and 1082 all hide loading and report 1082; 26 and 1082 first start a
		// reader cancel thread, but only once a check-in has created listAdapter.
		case 25:
			hideLoading();
			dispatchMsg = new Message();
			dispatchMsg.what = 1082;
			activityCallback.dispatch(dispatchMsg);
			break;
		case 26:
			hideLoading();
			if (listAdapter != null) {
				new ReaderCancelThreadEf(this).start();
			}
			dispatchMsg = new Message();
			dispatchMsg.what = 1082;
			activityCallback.dispatch(dispatchMsg);
			break;
		case 27:
			hideLoading();
			dispatchMsg = new Message();
			dispatchMsg.what = 1082;
			activityCallback.dispatch(dispatchMsg);
			break;
		case 1082:
			hideLoading();
			if (listAdapter != null) {
				new ReaderCancelThreadEg(this).start();
			}
			dispatchMsg = new Message();
			dispatchMsg.what = 1082;
			activityCallback.dispatch(dispatchMsg);
			break;
		default:
			break;
		}
	}

}
