/*
 * Runs the phone top-up screen: the user picks one of five fixed amounts and types the 11-digit
 * number twice, and confirming starts payment on the reader family held in juposType. dispatchStep
 * connects to that reader or prompts for a choice. submitCharge sends an MD5-signed charge request
 * whose reply returns to handleMessage as code 1089. Code 1000 carries terminal key parameters,
 * which either store a key or drive a reader setup sequence recorded in pendingCommand. Results,
 * login requests and contact-picker taps go to the host activity through ActivityMessageCallback.
 */
package com.norrotra.qpose;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HexUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.PosDeviceManager;
import com.norrotra.qpose.util.PosController;
import com.norrotra.qpose.util.PrefsUtil;
import com.norrotra.qpose.util.StringUtils;
import com.norrotra.qpose.data.DiscountConfig;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.data.KeyInfo;
import com.norrotra.qpose.data.TradeRecord;
import com.norrotra.qpose.device.QposConnectionManager;
import com.landicorp.mism35.trans.baseClass.TransInElement;

import zenmeza.qpos.bluetooth.HexUtil;
import zenmeza.qpos.bluetooth.QposController;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 話費充值
 */
public final class PhoneTopupFragment extends PosConnectFragment implements
		View.OnClickListener, HttpUtil.HttpCallback, MessageCallback {

	ImageView phoneBookIcon;
	EditText firstPhoneInput;
	EditText confirmPhoneInput;
	Button confirmButton;
	TextView nicknameText;
	TextView chargeMoneyText;
	TextView flowMoneyText;
	/**
	 * Terminal parameters parsed from the code-1000 reply; they supply the merchant, terminal and
	 * key settings for the setup commands.
	 */
	KeyInfo keyInfo;

	ErrorDialogFragment errorDialog;
	AlertDialog alertDialog;

	ActivityMessageCallback activityCallback;

	String merchantNo = "";
	String cardNo = "";
	String track = "";
	String posSn = "";
	String psamNo = "";
	String pin = "";
	String telNo = "";
	/**
	 * The value "0.00" means no amount has been chosen yet, and the confirm button refuses to go
	 * on while amount still holds it.
	 */
	String amount = "0.00";
	String traceNo = "";
	String extraInfo = "";
	String tradeId = "";
	String topupTelNo = "";
	String realAmount = "";
	/**
	 * Records which reader command is outstanding. This class sets 0 before a normal transaction,
	 * 1026, 1027 or 1028 for the setup steps in handleMessage, and 1 just before sending the
	 * charge.
	 */
	int pendingCommand = 0;
	int cardType = 0;
	String data55 = "";

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// Because of this cast, attaching to an activity that does not implement
		// ActivityMessageCallback throws ClassCastException.
		activityCallback = (ActivityMessageCallback) activity;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		errorDialog = new ErrorDialogFragment();
		// The dialog reports back through onMessageReceived, which is how its code 1009 reaches
		// the activity.
		errorDialog.setCallback(this);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.phone_chongzhi_layout, null);
		firstPhoneInput = (EditText) view.findViewById(R.id.phone_no_1);
		confirmPhoneInput = (EditText) view.findViewById(R.id.phone_no_2);
		confirmButton = (Button) view.findViewById(R.id.make_sure);

		chargeMoneyText = (TextView) view.findViewById(R.id.tv_phone_money_chong);
		chargeMoneyText.setOnClickListener(this);

		flowMoneyText = (TextView) view.findViewById(R.id.tv_phone_money_hua);
		nicknameText = (TextView) view.findViewById(R.id.tv_phone_nicheng);

		phoneBookIcon = (ImageView) view.findViewById(R.id.imag_phone_book);

		confirmButton.setOnClickListener(this);
		phoneBookIcon.setOnClickListener(this);
		return view;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.imag_phone_book:
			Message message = new Message();
			// The phone-book tap is passed to the activity as code 1086; this fragment only
			// forwards it.
			message.what = 1086;
			activityCallback.dispatch(message);
			break;

		case R.id.tv_phone_money_chong:
			final String[] amountLabels = {"50元", "100元",
					"200元", "300元", "500元"};
			// Labels and values are matched by index, so the listener can map a chosen row to
			// both, e.g. row 1 to "100元" and DiscountConfig.getAmount100().
			final String[] amountValues = {DiscountConfig.getAmount50(),
					DiscountConfig.getAmount100(), DiscountConfig.getAmount200(),
					DiscountConfig.getAmount300(), DiscountConfig.getAmount500()};

			AlertDialog.Builder amountDialog = new AlertDialog.Builder(getActivity());
			amountDialog.setTitle("请选择充值金额");
			amountDialog.setItems(amountLabels,
											new AmountChoiceListener(this, amountLabels, amountValues));
			amountDialog.setNegativeButton("取消", new NoOpClickListener2(this));

			amountDialog.show();
			break;
		case R.id.make_sure:

			if (amount.equals("0.00")) {
				AppUtils.showToast(getActivity(), "请选择金额");
			} else {
				String phoneText1 = firstPhoneInput.getText().toString()
						.trim();
				String phoneText2 = confirmPhoneInput.getText().toString().trim();
				// The trimmed first input must be exactly 11 characters and equal to the second.
				// Either failure shows the same wrong-number toast.
				if (phoneText1.length() == 11) {
					if (phoneText1.equals(phoneText2)) {
						topupTelNo = phoneText1;
						// With no logged-in user the activity receives 1007 instead, and payment
						// does not start.
						if (AppUtils.getUserInfo().getLoginUser() != null) {
							dispatchStep();
						} else {
							Message message2 = new Message();
							message2.what = 1007;
							activityCallback.dispatch(message2);
						}
					} else {
						AppUtils.showToast(getActivity(), "手机号码错误");
					}
				} else {
					AppUtils.showToast(getActivity(), "手机号码错误");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 手机充值时登录
	 */
	protected final void loginReader() {
		// Reader types 1 and 2 start different login threads behind a loading indicator. Any other
		// juposType does nothing here.
		if (juposType == 1) {
			showLoading(R.string.loading, false);
			new DeviceLoginThread(this).start();
		} else if (juposType == 2) {
			showLoading(R.string.loading, false);
			new ReaderLoginThread(this).start();
		}
	}

	/**
	 * 充值请求
	 */
	protected final void submitCharge() {
		showLoading(R.string.dealPaying, false);
		posSn = AppUtils.getUserInfo().getPosSn();
		psamNo = PrefsUtil.getString(getActivity(), "device_psam_no");
		// 请求签名
		String digest = "";
		try {
			digest = AppUtils
					.md5Hex(telNo + topupTelNo + amount + realAmount + track + pin
							+ psamNo + posSn + merchantNo + data55 + extraInfo);
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceType", "5");
		params.put("track", track);
		params.put("amount", amount);
		params.put("topupTelNo", topupTelNo);
		params.put("psamNo", psamNo);
		params.put("realAmount", realAmount);
		params.put("posSn", posSn);
		params.put("pin", pin);
		params.put("telNo", telNo);
		params.put("data55", data55);
		params.put("signature", digest);
		// The reply is delivered to this fragment's handleMessage under code 1089.
		HttpUtil
				.sendRequest(HttpUtil
						.buildUrl(
								"http://posp.service.example:9067/service2/charge.htm",
								params), this,
						1089);
	}

	/**
	 * PIN码发送请求
	 */
	public final void sendPinRequest() {
		showLoading(R.string.qingshuaka_POS3, false);
		// posSn must parse as a decimal integer. Its digits are left-padded with "0" and read as
		// hex to form the operator ID, which executeExtCommand receives with the amount bytes and
		// the service's own key bytes.
		int serialNo = Integer.valueOf(AppUtils.getUserInfo().getPosSn());
		byte[] operatorId = HexUtils.hexToBytes(HexUtils
				.padLeft(serialNo + "", "0"));
		byte[] txnAmount = AppUtils.toAmountBytes(realAmount);
		transService.executeExtCommand(operatorId, txnAmount,
				transService.keyBytes);
	}

	public final void sendChargeToDevice() {
		showLoading(R.string.qingshuaka_POS4, false);
		TransInElement transIn = new TransInElement();
		transIn.setTransType("11");
		transIn.setAmount(realAmount);
		// Field 59 carries JSON-shaped text holding type 11, amount, the top-up number as m and
		// realAmount as a, e.g.
		// {"type":"11","amount":"<amount>","m":"<number>","a":"<realAmount>"}.
		String track45 = "{\"type\":\"11\""
				+ ",\"amount\":\""
				+ amount
				+ "\",\"m\":\""
				+ topupTelNo
				+ "\",\"a\":\"" + realAmount + "\"}";
		ArrayList<TransInElement.Field8583> transInFields = new ArrayList<TransInElement.Field8583>();
		transInFields
				.add(new com.landicorp.mism35.trans.baseClass.TransInElement.Field8583(
						59, track45.getBytes()));
		transIn.setField8583s(transInFields);
		deviceManager.sendTransaction(transIn);
	}

	/**
	 * 交易请求
	 */
	public final void startChargeThread() {
		showLoading(R.string.dealPaying, false);
		new ChargeRequestThread(this).start();
	}

	/**
	 * Starts payment on the reader family in juposType. With none chosen (-1) it shows a device
	 * chooser. Types 3, 11 and 51 open the card-type dialog with the number and amount, types 0,
	 * 1, 2, 5 and 52 connect or reuse their driver, and any other value does nothing.
	 */
	final void dispatchStep() {
		switch (juposType) {
		case -1:
			showDeviceChooserWithCallback(activityCallback);
			break;
		case 0:
			transService = PosController.getInstance(getActivity().getApplicationContext());
			transService.setCallback(getActivity());
			// With no command controller the service is initialised; a connected controller gets
			// command 31 posted; otherwise it reconnects.
			if (transService.getCommandController() == null) {
				transService.init(getActivity().getApplicationContext());
			} else if (transService.getCommandController().isConnected()) {
				transService.post(31, null);
			} else {
				connectByType();
			}
			break;
		case 1:
			deviceManager = PosDeviceManager.getInstance();
			deviceManager.setActivity(getActivity());
			// A new manager with no device is initialised and connected. A ready device goes
			// straight to requestFcTrans with pendingCommand reset to 0. An existing device that
			// is not ready is closed and reactivated before it reconnects.
			if (deviceManager.getDevice() == null) {
				deviceManager.init(getActivity().getApplicationContext());
				connectByType();

			} else if (deviceManager.ready) {
				this.pendingCommand = 0;
				requestFcTrans();
			} else if (deviceManager.getDevice() != null) {
				deviceManager.getDevice().closeDevice();
				deviceManager.getDevice().activateDevice(null);

				connectByType();
			}
			break;
		case 2:
			showLoading(R.string.qingshuaka_POS3, false);
			// Any previous qposHelper is destroyed before a new instance is made. The outcome goes
			// to deviceHandler: 1032 when no instance is returned, or 1033 after the listener is
			// bound.
			qposType = getQposType();
			switch (qposType) {
			case 1: {
				// 蓝牙设备
				if (qposHelper != null) {
					qposHelper.destroy();
				}
				Message message = new Message();
				if ((qposHelper = QposController.getInstance(177)) == null) {
					message.what = 1032;
				} else {
					message.what = 1033;
					qposHelper.bindListener(getActivity(), qposListener);
				}
				deviceHandler.sendMessage(message);
				// Each inner branch returns, so control never falls out of the inner switch into
				// case 3.
				return;
			}
			case 2: {
				// 音频设备
				if (qposHelper != null) {
					qposHelper.destroy();
				}
				qposHelper = QposController.getInstance(162);
				Message message = new Message();
				if (qposHelper == null) {
					message.what = 1032;
				} else {
					message.what = 1033;
					qposHelper.bindListener(getActivity(), qposListener);
				}
				deviceHandler.sendMessage(message);
				return;
			}
			default:
				showConnectModeDialog();
				return;
			}
		case 3:

			// The dialog receives the top-up number first and the chosen amount second.
			ArrayList payInfo6 = new ArrayList<String>();
			payInfo6.add(topupTelNo);
			payInfo6.add(amount);
			showCardTypeDialog(activityCallback, realAmount,
					5, null, payInfo6);

			break;
		case 5:
			AppUtils.showProgressDialogWithResId(getActivity(), R.string.loading, false);
			connectionManager = QposConnectionManager.getInstance();
			connectionManager.connect(getActivity(), 1);
			break;
		case 11:

			ArrayList payInfo7 = new ArrayList<String>();
			payInfo7.add(topupTelNo);
			payInfo7.add(amount);
			showCardTypeDialog(activityCallback, realAmount,
					5, null, payInfo7);

			break;
		case 51:

			ArrayList payInfo8 = new ArrayList<String>();
			payInfo8.add(topupTelNo);
			payInfo8.add(amount);
			showCardTypeDialog(activityCallback, realAmount,
					5, null, payInfo8);

			break;
		case 52:
			connectionManager = QposConnectionManager.getInstance();
			connectionManager.connectBluetooth(getActivity());
			break;
		default:
			break;
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		// The loading indicator is hidden for every message, before the code is examined.
		hideLoading();
		switch (msg.what) {
		case 1089:
			// For juposType 5 with cardType 2, the online result goes to the reader before the
			// reply is checked, even when the reply is empty.
			if (juposType == 5 && cardType == 2) {
				connectionManager.sendOnlineResult(null);
			}
			HttpResponse queryResponse = (HttpResponse) msg.obj;
			if (queryResponse == null
					|| StringUtils.isEmpty(queryResponse.getBody())) {

				// An empty reply shows a request-error toast when a network is active, or a
				// network-error toast otherwise, and handling stops there.
				ConnectivityManager cm = (ConnectivityManager) getActivity()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (cm.getActiveNetworkInfo() != null && cm
						.getActiveNetworkInfo().isAvailable()) {
					AppUtils.showToast(
							getActivity(),
							getResources().getString(R.string.request_error));
				} else {
					AppUtils.showToast(
							getActivity(),
							getResources().getString(R.string.web_error));
				}
				return;
			}
			TradeRecord transResult = AppUtils
					.parseCardPayment(queryResponse.getBody());
			if (transResult != null && transResult.isSuccess()) {
				firstPhoneInput.setText(null);
				confirmPhoneInput.setText(null);
				tradeId = transResult.getTradeId();
				// On success posSn must hold a decimal integer. It is advanced by one and stored
				// back in the user info, e.g. "41" becomes "42".
				String serialNo = (String.valueOf(Integer.valueOf(posSn) + 1));
				AppUtils.getUserInfo().setPosSn(serialNo);
				// 显示充值成功页面
				Message message2 = new Message();
				message2.what = 1011;
				activityCallback.dispatch(message2);
			} else if (transResult == null) {
				// A body that cannot be parsed shows the exception dialog tagged 1009 and also
				// sends 1009 to the activity.
				errorDialog.setContent(R.drawable.icon_warning,
						R.string.alert_dialog_title_deal_exception,
						R.string.alert_dialog_content_deal_exception,
						1009);
				errorDialog.show(getActivity()
						.getSupportFragmentManager(), "DEAL_EXCEPTION");
				Message message2 = new Message();
				message2.what = 1009;
				activityCallback.dispatch(message2);
			} else {
				// The failure dialog is built on the first failure and reused afterwards; later
				// failures only replace its title and message.
				if (alertDialog == null) {
					alertDialog = new AlertDialog.Builder(getActivity())
							.setTitle(
									R.string.alert_dialog_title_deal_exception)
							.setMessage(
									transResult.getMessage() != null ? transResult
											.getMessage() : "交易异常")
							.setPositiveButton(
									R.string.alert_dialog_ok,
									new DismissDialogListener2(this))
							.create();
				} else {
					alertDialog
							.setTitle(R.string.alert_dialog_title_deal_exception);
					alertDialog
							.setMessage(transResult.getMessage() != null ? transResult.getMessage() : "交易异常" + AppUtils.describeRespCode(transResult.getRespCode()));
				}
				alertDialog.show();
			}
			break;
		case 1000:
			HttpResponse httpResponse = (HttpResponse) msg.obj;
			if (httpResponse == null
					|| StringUtils.isEmpty(httpResponse.getBody())) {
				ConnectivityManager cm = (ConnectivityManager) getActivity()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (cm.getActiveNetworkInfo() != null && cm
						.getActiveNetworkInfo().isAvailable()) {
					AppUtils.showToast(
							getActivity(),
							getResources().getString(R.string.request_error));
				} else {
					AppUtils.showToast(
							getActivity(),
							getResources().getString(R.string.web_error));
				}
				return;
			}
			keyInfo = AppUtils.parseTerminalInfo(httpResponse.getBody());
			if (keyInfo != null && keyInfo.isSuccess()) {
				// 写入当前serialNo
				AppUtils.getUserInfo().setPosSn(keyInfo.getKeyAddress());
				switch (juposType) {
				// For reader type 2, the key serial is saved as TCK, which DeviceConnectHandler
				// reuses when the same reader connects again. It is then loaded into the
				// controller before the worker starts.
				case 2:
					PrefsUtil.putString(getActivity(), "TCK",
							keyInfo.getKeySerial());
					byte[] tckKey = HexUtil.fromHex(keyInfo.getKeySerial());
					QposController.setTck(tckKey);

					startWorker();
					break;
				case 1:
					// The checks run in order. A required key download sends F9 to the address and
					// port from the reply (pendingCommand 1026). An enabled key sends FA with
					// merchant and terminal data (1027). A rotated key sends a 00 login (1028). If
					// none applies, setup is marked done and the charge goes straight to the
					// device.
					if (connected) {
						if (keyInfo.getDownTmk()) {
							needInit = true;
							showLoading(R.string.device_init, false);
							pendingCommand = 1026;

							TransInElement transIn = new TransInElement();
							transIn.setTransType("F9");
							transIn.setOperatorId("0001");
							// Integer.valueOf requires getRkisPort to return a decimal string.
							deviceManager.sendTransaction(transIn,
									keyInfo.getRkisIp(),
									Integer.valueOf(keyInfo.getRkisPort()));
						} else {
							needInit = false;
							if (keyInfo.getKeyEnabled()) {
								showLoading(R.string.device_setting, false);
								pendingCommand = 1027;
								TransInElement transIn = new TransInElement();
								transIn.setTransType("FA");
								transIn.setMerchantNO(keyInfo.getMerchantId());
								transIn.setMerchantName(keyInfo.getMerchantName());
								transIn.setTerminalID(keyInfo.getPosNum());
								transIn.setTpdu("6000000001");
								deviceManager.sendTransaction(transIn);
							} else {
								if (keyInfo.isKeyRotated()) {
									pendingCommand = 1028;
									showLoading(R.string.device_login, false);
									TransInElement transIn = new TransInElement();
									transIn.setTransType("00");
									transIn.setOperatorId("0001");
									deviceManager.sendTransaction(transIn);
								} else {
									saveCheckState(true);
									setSetUp(true);

									pendingCommand = 1;
									sendChargeToDevice();
								}
							}
						}
					} else {
						hideLoading();
						AppUtils.showToast(getActivity(), "POS4.0连接失败");
					}
					break;
				default:
					break;
				}
			} else if (keyInfo != null && !keyInfo.isSuccess()) {
				AppUtils.showToast(getActivity(), keyInfo.getMessage());
			} else {
				AppUtils.showToast(getActivity(), "下载参数失败");
			}
			break;
		default:
			break;
		}
	}

	final void startWorker() {
		new TradeThread(this).start();
	}

	/**
	 * This field and the inherited handler field hold the same DeviceConnectHandler, created when
	 * the fragment is constructed.
	 */
	Handler deviceHandler = handler = new DeviceConnectHandler(this);

	public Handler payHandler = new PayHandler(this);

	@Override
	public final void onMessageReceived(Message msg) {
		// Only code 1009, raised through the error dialog, is forwarded to the activity as a new
		// message; other codes are ignored.
		switch (msg.what) {
		case 1009:
			Message chargeFailed = new Message();
			chargeFailed.what = 1009;
			activityCallback.dispatch(chargeFailed);
			break;
		default:
			break;
		}
	}

	/**
	 * 填充联系人号码到editText中
	 */
	public final void fillPhoneFromContacts(Message msg) {
		// An empty bundle and a blank PHONENUMBER both show the contact-permission toast.
		if (msg.getData().isEmpty()) {
			Toast.makeText(getActivity(), "请打开读取联系人信息的权限", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (StringUtils.isEmpty(msg.getData().getString("PHONENUMBER"))) {
				Toast.makeText(getActivity(), "请打开读取联系人信息的权限",
						Toast.LENGTH_SHORT).show();
			} else {
				String phone = msg.getData().getString("PHONENUMBER")
						.replace(" ", "");
				// Spaces are removed first, then only the last 11 characters are kept. A
				// 14-character result therefore loses its first 3 characters, such as a country
				// prefix.
				if (phone.length() > 11) {
					phone = phone.substring(phone.length() - 11,
							phone.length());
				}
				firstPhoneInput.setText(phone);
				confirmPhoneInput.setText(phone);
			}
		}
	}
}
