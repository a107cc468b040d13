/*
 * Runs a card balance inquiry through whichever card reader type `juposType` selects, then shows
 * the result on screen. A tap on the search button leads to `prepareDevice`, which connects a
 * reader, reuses it or asks the user to choose one. Reader-side threads and handlers then fill
 * `trackData`, `pin` and `psamNo`. `queryBalance` or `queryBalanceByType` signs these fields and
 * sends them as URL parameters tagged 1016. `handleMessage` acts on two responses: the terminal
 * parameter reply (1000), which for type 1 picks the next reader transaction, and the balance
 * reply (1016), which shows a masked card number, the returned message and the time.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.data.KeyInfo;
import com.norrotra.qpose.data.TransactionReceipt;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.device.QposConnectionManager;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.DateUtil;
import com.norrotra.qpose.util.HexUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.PosDeviceManager;
import com.norrotra.qpose.util.PrefsUtil;
import com.norrotra.qpose.util.StringUtils;
import com.norrotra.qpose.util.PosController;
import com.landicorp.mism35.trans.baseClass.TransInElement;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import zenmeza.qpos.bluetooth.QposController;
import zenmeza.qpos.bluetooth.HexUtil;

/**
 * Fragment used to query the remainder according to the User's device model
 * 
 */
public final class BalanceFragment extends PosConnectFragment implements View.OnClickListener, HttpUtil.HttpCallback {

	TextView searchTimeView;
	TextView remainderView;
	TextView accountView;
	Button searchButton;
	ActivityMessageCallback posActivity;
	/**
	 * These string fields start empty and are joined in a fixed order to build the request
	 * signature, so any field left unset adds nothing to it.
	 */
	String trackData = "";
	String psamNo = "";
	String pin = "";
	String posSn = "";
	String telNo = "";
	String signature = "";
	String sessionKey = "";
	/**
	 * Read only by the 1016 branch: the reader is disconnected there only when the type is 5 and
	 * this is 2.
	 */
	int step = 0;
	String data55 = "";
	KeyInfo merchantInfo;
	/**
	 * Six bytes of the character '0', passed as the PIN argument in `sendCommand`.
	 */
	byte[] defaultPinBytes = "000000".getBytes();
	/**
	 * Set to 1026, 1027, 1028 or 1 just before each reader transaction in the 1000 branch, and to
	 * 0 before `requestFcTrans`.
	 */
	int pendingOperation = 0;
	static boolean busy;
	{ handler = new BalanceHandler(this); }
	public Handler uiHandler = new TradeMessageHandler(this);

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onAttach(final Activity activity) {
		super.onAttach(activity);
		// The cast throws if the host activity does not implement `ActivityMessageCallback`; the
		// device chooser and card type dialogs need this reference.
		posActivity = (ActivityMessageCallback) activity;
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View remainLayout = inflater.inflate(R.layout.remain_sum_layout, null);
		accountView = (TextView) remainLayout.findViewById(R.id.account);
		remainderView = (TextView) remainLayout.findViewById(R.id.remainder);
		searchTimeView = (TextView) remainLayout.findViewById(R.id.search_time);
		searchButton = (Button) remainLayout.findViewById(R.id.mack_search);
		searchButton.setOnClickListener(this);

		return remainLayout;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Runs before the switch, so every message, even one with an unhandled code, clears the
		// loading indicator.
		hideLoading();
		HttpResponse response;
		TransactionReceipt receipt;
		switch (msg.what) {
		case 1016:
			if (juposType == 5 && step == 2) {
				connectionManager.disconnect();
			}
			response = (HttpResponse) msg.obj;
			String body = null;
			if (response != null && !StringUtils.isEmpty(body = response.getBody())) {
				// Only a successful receipt is shown, and its msg is what goes into
				// the remainder view.
				receipt = AppUtils.parseCardTransactionResult(body);
				if (receipt != null && receipt.isSuccess()) {
					// Keeps the first six and last four characters around four stars, e.g.
					// "6222021234567890" becomes "622202****7890"; the number must be at least six
					// characters long.
					accountView.setText(new StringBuilder(receipt.getCardNumber().substring(0, 6)).append("****").append(
							receipt.getCardNumber().substring(receipt.getCardNumber().length() - 4, receipt.getCardNumber().length()))
							.toString());
					remainderView.setText(receipt.getMessage());
					searchTimeView.setText(DateUtil.formatNow(DateUtil.DATE_FORMAT));
				} else {
					// On failure the receipt's msg carries the text shown. A null receipt
					// shows a fixed text.
					AppUtils.showToast(getActivity(), receipt != null ? receipt.getMessage() : "request error");
				}
			} else {
				// With no response body, the toast tells a network that is up (`request_error`)
				// apart from a missing or unavailable one (`web_error`).
				ConnectivityManager connectMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectMgr.getActiveNetworkInfo() != null && connectMgr.getActiveNetworkInfo().isAvailable())
					AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
				else
					AppUtils.showToast(getActivity(), getResources().getString(R.string.web_error));
			}
			break;
		case 1000:
			response = (HttpResponse) msg.obj;
			body = null;
			if (response != null && !StringUtils.isEmpty(body = response.getBody())) {
				merchantInfo = AppUtils.parseTerminalInfo(body);
				if (merchantInfo != null && merchantInfo.isSuccess()) {
					// The stored POS serial is what `queryBalance` sends as `posSn` and what
					// `sendCommand` parses as a decimal number.
					AppUtils.getUserInfo().setPosSn(merchantInfo.getKeyAddress());
					switch (juposType) {
					case 1:
						if (connected) {
							// Only the first matching condition runs, in this order: TMK download,
							// key setting, login, or, failing all three, the balance query itself.
							// `needInit` is true only on the first path.
							if (merchantInfo.getDownTmk()) {
								needInit = true;
								showLoading(R.string.device_init, false);
								pendingOperation = 1026;
								TransInElement query = new TransInElement();
								query.setTransType("F9");
								query.setOperatorId("0001");
								getActivity();
								// Only this transaction is sent to an explicit host and port from
								// the merchant info; a port that is not numeric throws
								// `NumberFormatException`.
								deviceManager.sendTransaction(query, merchantInfo.getRkisIp(),
										Integer.valueOf(merchantInfo.getRkisPort()).intValue());
							} else {
								needInit = false;
								if (merchantInfo.getKeyEnabled()) {
									showLoading(R.string.device_setting, false);
									pendingOperation = 1027;
									TransInElement query = new TransInElement();
									query.setTransType("FA");
									query.setMerchantNO(merchantInfo.getMerchantId());
									query.setMerchantName(merchantInfo.getMessage());
									query.setTerminalID(merchantInfo.getPosNum());
									query.setTpdu("6000000001");
									getActivity();
									deviceManager.sendTransaction(query);
								} else if (merchantInfo.isKeyRotated()) {
									pendingOperation = 1028;
									showLoading(R.string.device_login, false);
									TransInElement query = new TransInElement();
									query.setTransType("00");
									query.setOperatorId("0001");
									getActivity();
									deviceManager.sendTransaction(query);
								} else {
									// No key step is pending, so setup is marked done and the
									// balance transaction is sent at once.
									saveCheckState(Boolean.valueOf(true));
									setSetUp(true);
									pendingOperation = 1;
									sendQueryCommand();
								}
							}
						} else {
							hideLoading();
							AppUtils.showToast(getActivity(), "POS4.0连接失败");
						}
						break;
					case 2:
						// keep the TCK for later sessions and load it into the reader
						PrefsUtil.putString(getActivity(), "TCK", merchantInfo.getKeySerial());
						// The hex key string is decoded and loaded into the reader, and the query
						// thread starts without a reader login.
						byte[] tckBytes = HexUtil.fromHex(merchantInfo.getKeySerial());
						QposController.setTck(tckBytes);
						startQueryThread();
						break;
					default:
						break;
					}
				} else if (merchantInfo != null && !merchantInfo.isSuccess()) {
					AppUtils.showToast(getActivity(), merchantInfo.getMessage());
				} else {
					AppUtils.showToast(getActivity(), "下载参数失败");
				}
			} else {
				ConnectivityManager connectMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectMgr.getActiveNetworkInfo() != null && connectMgr.getActiveNetworkInfo().isAvailable())
					AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
				else
					AppUtils.showToast(getActivity(), getResources().getString(R.string.web_error));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.mack_search:
			// A user session is required; otherwise the login screen opens with the `step_key` and
			// `get_result` extras.
			if (AppUtils.getUserInfo() != null) {
				prepareDevice();
			} else {
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				loginIntent.putExtra("step_key", 1);
				loginIntent.putExtra("get_result", "get_result");
				startActivity(loginIntent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Applies the same masking and fields as the 1016 success branch to a receipt supplied by the
	 * caller.
	 */
	public final void showBalance(TransactionReceipt transactionalInfo) {
		accountView.setText(new StringBuilder(transactionalInfo.getCardNumber().substring(0, 6)).append("****").append(
				transactionalInfo.getCardNumber().substring(transactionalInfo.getCardNumber().length() - 4,
						transactionalInfo.getCardNumber().length())).toString());
		remainderView.setText(transactionalInfo.getMessage());
		searchTimeView.setText(DateUtil.formatNow(DateUtil.DATE_FORMAT));
	}

	final void prepareDevice() {
		switch (juposType) {
		// No reader type chosen yet, so the user picks one through the host activity.
		case -1:
			showDeviceChooserWithCallback(posActivity);
			break;
		case 52:
			connectionManager = QposConnectionManager.getInstance();
			connectionManager.connectBluetooth(getActivity());
			break;
		case 1:
			deviceManager = PosDeviceManager.getInstance();
			deviceManager.setActivity(getActivity());
			// Three cases: with no device object, create and connect one; with a ready device, go
			// straight to `requestFcTrans`; otherwise close and reactivate the device before
			// reconnecting.
			if (PosDeviceManager.getDevice() == null) {
				deviceManager.init(getActivity().getApplicationContext());
				connectByType();
			} else if (deviceManager.ready) {
				pendingOperation = 0;
				requestFcTrans();
			} else if (PosDeviceManager.getDevice() != null) {
				PosDeviceManager.getDevice().closeDevice();
				PosDeviceManager.getDevice().activateDevice(null);
				connectByType();
			}
			break;
		case 2:
			showLoading(R.string.qingshuaka_POS3, false);
			qposType = getQposType();
			// Any existing helper is destroyed before a new one is bound. Type 1 asks for instance
			// 177 and type 2 for instance 162. The outcome reaches `handler` as 1032 when no
			// instance is returned, or 1033 when the listener is bound.
			switch (qposType) {
			case 1:
				Message msg;
				if (qposHelper != null)
					qposHelper.destroy();
				msg = new Message();
				qposHelper = QposController.getInstance(177);
				if (qposHelper == null) {
					msg.what = 1032;
				} else {
					msg.what = 1033;
					qposHelper.bindListener(getActivity(), qposListener);
				}
				handler.sendMessage(msg);
				break;
			case 2:
				if (qposHelper != null)
					qposHelper.destroy();
				qposHelper = QposController.getInstance(162);
				msg = new Message();
				if (qposHelper == null) {
					msg.what = 1032;
				} else {
					msg.what = 1033;
					qposHelper.bindListener(getActivity(), qposListener);
				}
				handler.sendMessage(msg);
				break;
			default:
				showConnectModeDialog();
			}
			break;
		case 5:
			// The progress dialog appears before the connect call, and later callbacks are
			// expected to dismiss it.
			AppUtils.showProgressDialogWithResId(getActivity(), R.string.loading, false);
			connectionManager = QposConnectionManager.getInstance();
			connectionManager.connect(getActivity(), 1);
			break;
		case 0:
			transService = PosController.getInstance(getActivity().getApplicationContext());
			transService.setCallback(getActivity());
			// With no reader yet, init makes one and opens it; 31 or 33 tells how that went.
			if (transService.getCommandController() == null) {
				transService.init(getActivity().getApplicationContext());
			} else if (transService.getCommandController().isConnected()) {
				transService.post(31, null);
			} else {
				connectByType();
			}
			break;
		case 3:
			// Types 3, 11 and 51 skip connection here and open the card type dialog with the same
			// arguments.
			showCardTypeDialog(posActivity, "", 2, "", null);
			break;
		case 11:
			showCardTypeDialog(posActivity, "", 2, "", null);
			break;
		case 51:
			showCardTypeDialog(posActivity, "", 2, "", null);
			break;
		default:
			break;
		}
	}

	/**
	 * Only types 1 and 2 start a login thread; any other type does nothing and shows no loading
	 * state.
	 */
	protected final void loginReader() {
		switch (juposType) {
		case 1:
			showLoading(R.string.loading, false);
			new PosLoginThread4(this).start();
			break;
		case 2:
			showLoading(R.string.loading, false);
			new PosLoginThread2(this).start();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the card prompt, then reads the card on a background thread.
	 */
	final void startQueryThread() {
		showLoading(R.string.qingshuaka_POS2, false);
		new TradeQueryThread(this).start();
	}

	/**
	 * Loads `psamNo` from preferences, `posSn` from the user info and `telNo` from `AppConfig`,
	 * then reuses the POS serial as `sessionKey` before signing.
	 */
	protected final void queryBalance() {
		showLoading(R.string.dealPaying, false);
		psamNo = PrefsUtil.getString(getActivity(), "device_psam_no");
		posSn = AppUtils.getUserInfo().getPosSn();
		AppUtils.getUserInfo();
		telNo = AppConfig.telNo;
		sessionKey = AppUtils.getUserInfo().getPosSn();
		try {
			AppUtils.prepareSignature(getActivity(), new StringBuilder(String.valueOf(trackData)).append(psamNo).append(posSn).append(pin).append(telNo).append(sessionKey)
					.toString());
			// The signature is the MD5 hex of trackData+psamNo+posSn+pin+telNo+sessionKey in that
			// order. If hashing throws, `signature` keeps its previous value.
			signature = AppUtils.md5Hex(new StringBuilder(String.valueOf(trackData)).append(psamNo).append(posSn).append(pin).append(telNo).append(sessionKey)
					.toString());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<>();
		// Only this request sends device type 5 and the `data55` field.
		params.put("deviceType", "5");
		params.put("track", trackData);
		params.put("psamNo", psamNo);
		params.put("posSn", posSn);
		params.put("pin", pin);
		params.put("telNo", telNo);
		params.put("data55", data55);
		params.put("signature", signature);
		// The reply comes back through the `HttpCallback` tagged 1016 and is handled in that
		// branch of `handleMessage`.
		HttpUtil.sendRequest(HttpUtil.buildUrl("http://pay.example:9067/service2/getbalance.htm", params), this, 1016);
	}

	public final void sendCommand() {
		showLoading(R.string.qingshuaka_POS3, false);
		// The serial must be a decimal integer, so leading zeros are dropped: "0012" becomes 12,
		// then "12" before padding and hex decoding.
		int serial = Integer.valueOf(AppUtils.getUserInfo().getPosSn());
		byte[] serialBytes = HexUtils.hexToBytes(HexUtils.padLeft(String.valueOf(serial), "0"));
		transService.executeExtCommand(serialBytes, defaultPinBytes, transService.keyBytes);
	}

	/**
	 * Unlike `queryBalance`, this does not reload `psamNo`, `posSn` or `telNo`; it signs whatever
	 * the fields already hold. Only types 0 and 2 send a request.
	 */
	public final void queryBalanceByType() {
		switch (juposType) {
		case 0:
			showLoading(R.string.dealPaying, false);
			try {
				AppUtils.prepareSignature(getActivity(), new StringBuilder(String.valueOf(trackData)).append(psamNo).append(posSn).append(pin).append(telNo).append(sessionKey)
						.toString());
				signature = AppUtils.md5Hex(new StringBuilder(String.valueOf(trackData)).append(psamNo).append(posSn).append(pin).append(telNo).append(sessionKey)
						.toString());
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Map<String, String> params = new HashMap<>();
			// Type 0 sends device type 3 and type 2 sends device type 2. Neither sends `data55`.
			params.put("deviceType", "3");
			params.put("track", trackData);
			params.put("psamNo", psamNo);
			params.put("posSn", posSn);
			params.put("pin", pin);
			params.put("telNo", telNo);
			params.put("signature", signature);
			HttpUtil.sendRequest(HttpUtil.buildUrl("http://pay.example:9067/service2/getbalance.htm", params), this, 1016);
			break;
		case 2:
			showLoading(R.string.dealPaying, false);
			try {
				AppUtils.prepareSignature(getActivity(), new StringBuilder(String.valueOf(trackData)).append(psamNo).append(posSn).append(pin).append(telNo).append(sessionKey)
						.toString());
				signature = AppUtils.md5Hex(new StringBuilder(String.valueOf(trackData)).append(psamNo).append(posSn).append(pin).append(telNo).append(sessionKey)
						.toString());
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Map<String, String> qparams = new HashMap<>();
			qparams.put("deviceType", "2");
			qparams.put("track", trackData);
			qparams.put("psamNo", psamNo);
			qparams.put("posSn", posSn);
			qparams.put("pin", pin);
			qparams.put("telNo", telNo);
			qparams.put("signature", signature);
			HttpUtil.sendRequest(HttpUtil.buildUrl("http://pay.example:9067/service2/getbalance.htm", qparams), this, 1016);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends transaction type "10" through `deviceManager`, which must already have been set by the
	 * type 1 path in `prepareDevice`.
	 */
	public final void sendQueryCommand() {
		showLoading(R.string.qingshuaka_POS4, false);
		TransInElement query = new TransInElement();
		query.setTransType("10");
		getActivity();
		deviceManager.sendTransaction(query);
	}
}
