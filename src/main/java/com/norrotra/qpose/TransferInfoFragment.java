package com.norrotra.qpose;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import com.norrotra.qpose.data.AppSession;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.data.KeyInfo;
import com.norrotra.qpose.data.TradeRecord;
import com.norrotra.qpose.device.QposConnectionManager;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.BankCardStore;
import com.norrotra.qpose.util.HexUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.PosController;
import com.norrotra.qpose.util.PosDeviceManager;
import com.norrotra.qpose.util.PrefsUtil;
import com.norrotra.qpose.util.StringUtils;

import com.landicorp.mism35.trans.baseClass.TransInElement;

import zenmeza.qpos.bluetooth.HexUtil;
import zenmeza.qpos.bluetooth.QposController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class TransferInfoFragment extends PosConnectFragment
		implements View.OnClickListener, HttpUtil.HttpCallback, MessageCallback {

	ActivityMessageCallback activityCallback;
	String pendingTip = "";
	Button sureButton;
	TextView cardView;
	TextView amountView;
	String track = "";
	String posSerial = "";
	String psamNo = "";
	String pin = "";
	
    KeyInfo response; 
	String telNo = "";
	String amount = "";
	String signature = "";
	String extraData = "";
	String orderNo = "";
	String asn = "";
	String cardHolder = "";
	String data55 = "";
	String fee = "";
	TextView nameView;
	TextView poundageView;
	int retryCount = 0;
	ErrorDialogFragment warningDialog;
	AlertDialog dealDialog;
	String deviceTypeCode = "";
	TextView combinedView;
	String userName;
	String inTelNo = "";
	EditText phoneEdit;

	int pendingCommand = 0;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        activityCallback = (ActivityMessageCallback) activity;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		warningDialog = new ErrorDialogFragment();
		warningDialog.setCallback(this);
	}

	ImageView bankIcon;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View layout = inflater.inflate(R.layout.zhuanzhanginfo_layout, null);
        cardView = (TextView)layout.findViewById(R.id.tv_zhuan_info_card);
        nameView = (TextView)layout.findViewById(R.id.tv_zhuan_info_name);
        poundageView = (TextView)layout.findViewById(R.id.tv_zhuan_info_poundage);
        combinedView = (TextView)layout.findViewById(R.id.tv_zhuan_info_combined);
        amountView = (TextView)layout.findViewById(R.id.tv_zhuan_info_money);
        phoneEdit = (EditText)layout.findViewById(R.id.et_zhuan_info_phone);
        bankIcon = (ImageView)layout.findViewById(R.id.img_bank_icon); 
        sureButton = (Button)layout.findViewById(R.id.btn_zhuan_info_sure);
        sureButton.setOnClickListener(this);
        cardView.setText(AppSession.getInstance().getBankName() + "(" + AppSession.getInstance().getCardNo() + ")");
        amountView.setText(AppSession.getInstance().getAmount() + "元");
        poundageView.setText(AppSession.getInstance().getFee() + "元");
        combinedView.setText(AppSession.getInstance().getTotalAmount() + "元");
        nameView.setText(AppSession.getInstance().getCardholderName());
        userName = AppSession.getInstance().getCardholderName();
        String iconName = BankCardStore.getBankIcon(getActivity(), (String) AppSession.getInstance().getReply().get("bankCode"));
        if (StringUtils.isEmpty(iconName)) {
            bankIcon.setVisibility(View.GONE);
        } else {
            try {
                bankIcon.setImageResource(getActivity().getResources().getIdentifier(iconName, "drawable", getActivity().getPackageName()));
            } catch (Exception e) {
                bankIcon.setVisibility(View.GONE);
            }
        }
		return layout;
	}
	
	@Override
	public void handleMessage(Message msg) {
        hideLoading();
		switch (msg.what) {
		case 1000:
			HttpResponse terminalResp = (HttpResponse) msg.obj;
			if(terminalResp == null || StringUtils.isEmpty(terminalResp.getBody())){
        		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);  
        		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
        		if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
        			AppUtils.showToast(getActivity(), getResources().getString(R.string.web_error));
				}else{
					AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
				}
        		break;
        	}
			response = AppUtils.parseTerminalInfo(terminalResp.getBody());
			if(response == null || !response.isSuccess()){
				AppUtils.showToast(getActivity(), "下载参数失败");
				break;
			}
                AppUtils.getUserInfo().setPosSn(response.getKeyAddress());
			switch (juposType) {
				case 2:
				    PrefsUtil.putString(getActivity(), "TCK", response.getKeySerial());
					byte[] keyBytes = HexUtil.fromHex(response.getKeySerial());
                    QposController.setTck(keyBytes);
                    startAudioTask();
					break;
				case 1:
                    if (connected) {
		                if(response.getDownTmk()){
		                	setUp = true;
		                    	showLoading(R.string.device_init, false);
	                		pendingCommand = 1026;
                    		TransInElement element = new TransInElement();
                    		element.setTransType("F9");
                    		element.setOperatorId("0001");
                    		deviceManager.sendTransaction(element, response.getRkisIp(), Integer.valueOf(response.getRkisPort()));
		                	break;
		                }
		            	setUp = false;
		                if (response.getKeyEnabled()){
		                    showLoading(R.string.device_setting, false);
		                	pendingCommand = 1027;
		            		TransInElement element = new TransInElement();
		            		element.setTransType("FA");
		            		element.setMerchantNO(response.getMerchantId());
		            		element.setMerchantName(response.getMerchantName());
		            		element.setTerminalID(response.getPosNum());
		            		element.setTpdu("6000000001");
		            		deviceManager.sendTransaction(element);
		            		break;
		                }
		                if(response.isKeyRotated()){
		                    	pendingCommand = 1028;
		                	showLoading(R.string.device_login, false);
		            		TransInElement element = new TransInElement();
		            		element.setTransType("00");
		            		element.setOperatorId("0001");
		            		deviceManager.sendTransaction(element);
	
		                	break;
		                }
                		saveCheckState(Boolean.valueOf(true));
				        setSetUp(true);

                        pendingCommand = 1;
				        sendTransferCommand();
                	} else {
                		    if (response != null && !response.isSuccess()) {
                    			AppUtils.showToast(getActivity(), response.getMessage());
                            return;
                		    }
                        hideLoading();
                        AppUtils.showToast(getActivity(), "POS4.0连接失败");
                	}
					break;
				default:
					break;
			}
			break;
		case 1008:
            if(juposType==5&&retryCount==2){
                connectionManager.sendOnlineResult(null);
            }

			HttpResponse transferResp = (HttpResponse) msg.obj;
			if(transferResp == null || StringUtils.isEmpty(transferResp.getBody())){
        		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);  
        		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
        		if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
        			AppUtils.showToast(getActivity(), getResources().getString(R.string.web_error));
				}else{
					AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
				}
        		break;
        	}
			TradeRecord record = AppUtils.parseCardPayment(transferResp.getBody());
			if (record != null && record.isSuccess()) {
					orderNo = record.getTradeId();
                    AppUtils.getUserInfo().setPosSn("" + (Integer.valueOf(posSerial) + 1));
                    Message m = new Message();
                    m.what = 1011;
                    activityCallback.dispatch(m);
            } else if (record == null){
                    warningDialog.setContent(R.drawable.icon_warning, R.string.alert_dialog_title_deal_exception, R.string.alert_dialog_content_deal_exception, 1009);
                    warningDialog.show(getActivity().getSupportFragmentManager(), "DEAL_EXCEPTION");
                    Message m = new Message();
                    m.what = 1009;
                    activityCallback.dispatch(m);
            } else {
                    if (dealDialog == null) {
                        dealDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.alert_dialog_title_deal_exception).setMessage(record.getMessage()==null?"交易异常":record.getMessage()).setPositiveButton(R.string.alert_dialog_ok, new DismissDialogListener4(this)).create();
                    } else {
                        dealDialog.setTitle(R.string.alert_dialog_title_deal_exception);
                        dealDialog.setMessage(record.getMessage()==null?"交易异常" + AppUtils.describeRespCode(record.getRespCode()):record.getMessage());
                    }
                    dealDialog.show();
			}
			
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onMessageReceived(Message msg) {
		switch (msg.what) {
		case 1009:
			Message m2 = new Message();
			m2.what = 1009;
			activityCallback.dispatch(m2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		inTelNo = phoneEdit.getText().toString();
		 amount = AppSession.getInstance().getTotalAmount();
		 cardHolder= AppSession.getInstance().getCardholderName();
		 asn= AppSession.getInstance().getCardNo();
		 fee = AppSession.getInstance().getFee();
		if(AppUtils.getUserInfo().getLoginUser()!=null){
			dispatchStep();
		}else{
			Message m = new Message();
			m.what = 1007;
			activityCallback.dispatch(m);
		}
	}
	
	/*
	 * 按设备类型发起转账
	 */
	void dispatchStep() {
		switch (juposType) {
			case -1:
				showDeviceChooserWithCallback(activityCallback);
				break;

			case 0:
				transService = PosController.getInstance(getActivity().getApplicationContext());
				transService.setCallback(getActivity());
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
				if (deviceManager.getDevice() == null) {
					deviceManager.init(getActivity().getApplicationContext());
					connectByType();
				} else {
					if (deviceManager.ready) {
						pendingCommand = 0;
                        requestFcTrans();
					} else {
                        if (deviceManager.getDevice() != null) {
                            deviceManager.getDevice().closeDevice();
                            deviceManager.getDevice().activateDevice(null);
                        connectByType();
                        }
					}
				}
				break;

			case 2:
				showLoading(R.string.qingshuaka_POS3, false);
				qposType = getQposType();
				switch (qposType) {
					case 1: { // 蓝牙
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
						transHandler.sendMessage(message);
						return;
					}
					case 2: { // 音频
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
						transHandler.sendMessage(message);
						return;
					}
					default:
						showConnectModeDialog();
						return;
				}

			case 3:
				ArrayList<String> agreements2 = new ArrayList<String>();
				agreements2.add(cardHolder); // 持卡人姓名
				agreements2.add(asn); // 卡号
				agreements2.add(fee); // 手续费
				agreements2.add(AppSession.getInstance().getAmount()); // 金额
				agreements2.add(inTelNo);
				showCardTypeDialog(activityCallback, amount, 3,
						null,
						agreements2);
				break;

			case 11:
				ArrayList<String> agreements4 = new ArrayList<String>();
				agreements4.add(cardHolder); // 持卡人姓名
				agreements4.add(asn); // 卡号
				agreements4.add(fee); // 手续费
				agreements4.add(AppSession.getInstance().getAmount()); // 金额
				agreements4.add(inTelNo);
                showCardTypeDialog(activityCallback, amount, 3,
						null,
						agreements4);
				break;
			case 5:
                AppUtils.showProgressDialogWithResId(getActivity(), R.string.loading, false);
                connectionManager = QposConnectionManager.getInstance();
                connectionManager.connect(getActivity(), 1);
				break;
			case 51:
				ArrayList<String> agreements5 = new ArrayList<String>();
				agreements5.add(cardHolder); // 持卡人姓名
				agreements5.add(asn); // 卡号
				agreements5.add(fee); // 手续费
				agreements5.add(AppSession.getInstance().getAmount()); // 金额
				agreements5.add(inTelNo);
				showCardTypeDialog(activityCallback, amount, 3,
						null,
						agreements5);
				break;
			case 52:
                connectionManager = QposConnectionManager.getInstance();
                connectionManager.connectBluetooth(getActivity());
				break;

			default:
				break;
		}
	}
	
	protected void loginReader() {
		switch (juposType) {
		case 1:
            showLoading(R.string.loading, false);
			PosLoginFourThread loginFourThread = new PosLoginFourThread(this);
			loginFourThread.start();
			break;
		case 2:
            showLoading(R.string.loading, false);

			PosLoginTwoThread t = new PosLoginTwoThread(this);
			t.start();
			break;
		default:
			break;
		}
	}

	public void sendTrackData() {
	    showLoading(R.string.qingshuaka_POS3, false);
		int counter = Integer.valueOf(AppUtils.getUserInfo().getPosSn());
		byte[] counterBytes = HexUtils.hexToBytes(HexUtils.padLeft("" + counter, "0"));
		transService.executeExtCommand(counterBytes, AppUtils.toAmountBytes(amount),
				transService.keyBytes);
			}
	
    protected void submitTransfer() {
        showLoading(R.string.dealPaying, false);
		amount = AppSession.getInstance().getTotalAmount();
		psamNo = PrefsUtil.getString(getActivity(), "device_psam_no");
		posSerial = AppUtils.getUserInfo().getPosSn();
		try {
			signature = AppUtils.md5Hex(telNo + asn + cardHolder + amount + track + pin
			+ psamNo + posSerial + fee + deviceTypeCode + data55+inTelNo+extraData);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Map<String, String> requestMap6 = new HashMap<String, String>();
		requestMap6.put("inTelNo", inTelNo);
		requestMap6.put("fee", fee);
		requestMap6.put("amount", amount);
		requestMap6.put("deviceType", "5");
		requestMap6.put("track", track);
		requestMap6.put("psamNo", psamNo);
		requestMap6.put("posSn", posSerial);
		requestMap6.put("pin", pin);
		requestMap6.put("telNo", telNo);
		requestMap6.put("asn", asn);
		requestMap6.put("name", URLEncoder.encode(cardHolder));
    	requestMap6.put("data55", data55);

		requestMap6.put("signature", signature);
		String url = HttpUtil.buildUrl("http://posp.payment.example:9067/service2/c2ctransfer.htm",
				requestMap6);
		HttpUtil.sendRequest(url, this, 1008);
	}

	Handler transHandler = handler = new DeviceMessageHandler3(this);

	public Handler infoHandler = new DeviceMessageHandler4(this);

	public void submitTransferWithCard() {
        showLoading(R.string.dealPaying, false);
		amount = AppSession.getInstance().getTotalAmount();
		try {
			signature = AppUtils.md5Hex(telNo + asn + cardHolder + amount + track + pin
				+ psamNo + posSerial + fee + deviceTypeCode + data55 + inTelNo+extraData);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Map<String, String> requestMap6 = new HashMap<String, String>();
		requestMap6.put("inTelNo", inTelNo);
		requestMap6.put("fee", fee);
		requestMap6.put("amount", amount);
		requestMap6.put("deviceType", deviceTypeCode);
		requestMap6.put("track", track);
		requestMap6.put("psamNo", psamNo);
		requestMap6.put("posSn", posSerial);
		requestMap6.put("pin", pin);
		requestMap6.put("telNo", telNo);
		requestMap6.put("asn", asn);
		requestMap6.put("name", URLEncoder.encode(cardHolder));
    	requestMap6.put("data55", data55);

		requestMap6.put("signature", signature);
		String url = HttpUtil.buildUrl("http://posp.payment.example:9067/service2/c2ctransfer.htm",
				requestMap6);
		HttpUtil.sendRequest(url, this, 1008);
	}
	
	/*
	 * 发送转账交易到4.0设备,转账信息放在59域
	 */
	public void sendTransferCommand() {
        showLoading(R.string.qingshuaka_POS4, false);
		TransInElement in = new TransInElement();
		in.setTransType("11");
		in.setAmount(amount);
		String requestData = "{\"type\":\"12\",\"c\":\"" + escapeJson(asn) + "\",\"n\":\"" + escapeJson(cardHolder) +"\",\"amount\":\""+ escapeJson(amount) +"\",\"t\":\"" + escapeJson(inTelNo) +"\",\"f\":\"" + escapeJson(fee) + "\"}";
		ArrayList<TransInElement.Field8583> field8583s = new ArrayList<TransInElement.Field8583>();
		int length = requestData.length();
		try {
	         byte[] bytes = requestData.getBytes("GBK");
			field8583s.add(new TransInElement.Field8583(59, bytes));
			} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		     return;
		} 
		in.setField8583s(field8583s);
		deviceManager.sendTransaction(in);
	}

	// 转义JSON字符串值中的反斜杠和引号
	private static String escapeJson(String value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	
	 /*
	 * 启动交易线程
	 */
	void startAudioTask() {
		TradeThread3 tradeThread = new TradeThread3(this);
		tradeThread.start();
	}
}
