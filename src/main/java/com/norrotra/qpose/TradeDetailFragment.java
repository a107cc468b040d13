/*
 * Shows the details of one trade, fetched by its ID, and lets the user cancel that trade through
 * whichever card reader type the account uses. requestTradeDetail runs when the view is created
 * and on refresh, and its 1018 response fills the views and stores the amount. onMessageReceived
 * then calls dispatchStep, which branches on juposType to connect or prepare the matching reader.
 * Readers that need a key go through loginReader, whose 1000 response either initialises, logs in
 * or reverses on the juposType 1 device, or installs the key for juposType 2. Cancel responses
 * arrive as 1019, and a successful record is forwarded to the host activity.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.data.IsoMessage;
import com.norrotra.qpose.data.KeyInfo;
import com.norrotra.qpose.data.TradeRecord;
import com.norrotra.qpose.device.QposConnectionManager;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HexUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.ImageUtils;
import com.norrotra.qpose.util.PosController;
import com.norrotra.qpose.util.PosDeviceManager;
import com.norrotra.qpose.util.PrefsUtil;
import com.norrotra.qpose.util.StringUtils;

import com.landicorp.mism35.trans.baseClass.TransInElement;

import zenmeza.qpos.bluetooth.HexUtil;
import zenmeza.qpos.bluetooth.QposController;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 *交易详情
 */
public final class TradeDetailFragment extends PosConnectFragment implements View.OnClickListener, HttpUtil.HttpCallback, MessageCallback {

    LinearLayout headLayout;

    LinearLayout contentLayout;

    LinearLayout emptyLayout;
    ImageView tradeImage;
    Bitmap tradeBitmap;
    TextView emptyText;
    Button refreshButton;

    TextView merchantNameText;
    TextView merchantIdText;
    TextView posNoText;
    TextView issuerText;
    TextView asnText;
    TextView tradeStatusText;
    TextView orderIdText;
    TextView recordTimeText;
    TextView authCodeText;
    TextView thirdSerialNoText;
    TextView amountText;

    /**
     * Parsed detail response. Most dispatchStep branches require it to be non-null and successful
     * before touching a device, and request it again otherwise.
     */
    IsoMessage tradeDetail;

    /**
     * These request fields start as empty strings, so an unset one adds nothing to a concatenated
     * signature. The cancel requests sign them in the same order they send them.
     */
    String track = "";
    String posSn = "";
    String psamNo = "";
    String pin = "";
    String telNo = "";
    String amount = "";
    String signature = "";
    String remark = "";
    String tradeId = "";

    /**
     * Filled from the user info's getPosSn value and placed last in the signatures built here.
     */
    String sessionKey = "";
    String deviceType = "";
    String data55 = "";

    /**
     * Records which device transaction this class last sent: 1026, 1027, 1028 or 1 from the 1000
     * branch, and 0 just before requestFcTrans.
     */
    int stepCode = 0;
    static boolean busy;
    /**
     * The same DeviceMessageHandler is also stored in the inherited handler field, so messages
     * sent through either field reach one handleMessage. It is created during field
     * initialisation, bound to the looper of the thread that constructs the fragment.
     */
    Handler deviceHandler = handler = new DeviceMessageHandler(this);
    public Handler posHandler = new PosMessageHandler(this);

    ActivityMessageCallback activityHost;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the activity does not implement
        // ActivityMessageCallback. activityHost later receives the 1007 and 1019 messages.
        activityHost = (ActivityMessageCallback) activity;
    }

    ErrorDialogFragment confirmDialog;
    //后台签到返回的数据，设置设备密钥，商户号，终端号
    KeyInfo deviceConfig;
    /**
     * Read only in the 1019 branch: only when it is 2 and juposType is 5 is an empty online result
     * sent to the connection manager.
     */
    int pendingStep;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        confirmDialog = new ErrorDialogFragment();
        // Registers this fragment, a MessageCallback, as the dialog's callback; that interface is
        // where onMessageReceived comes from.
        confirmDialog.setCallback(this);
        confirmDialog.setContent(R.drawable.icon_warning, R.string.Cancle_deal_title, R.string.Cancle_deal_content, 1019);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with arguments holding tradeId, since the detail and cancel
        // requests are keyed by it.
        tradeId = getArguments().getString("tradeId");

        View rootView = inflater.inflate(R.layout.deal_detail_layout, null);
        headLayout = (LinearLayout) rootView.findViewById(R.id.layout_deal_head);
        headLayout.setVisibility(View.GONE);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty);
        emptyText = (TextView) rootView.findViewById(R.id.list_empty);
        refreshButton = (Button) rootView.findViewById(R.id.refurbish_botton);
        refreshButton.setOnClickListener(this);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content);
        merchantNameText = (TextView) rootView.findViewById(R.id.merchantName);
        merchantIdText = (TextView) rootView.findViewById(R.id.merchantId);
        posNoText = (TextView) rootView.findViewById(R.id.posNo);
        issuerText = (TextView) rootView.findViewById(R.id.issuer);
        asnText = (TextView) rootView.findViewById(R.id.asn);
        tradeStatusText = (TextView) rootView.findViewById(R.id.tradeStatus);
        orderIdText = (TextView) rootView.findViewById(R.id.id);
        recordTimeText = (TextView) rootView.findViewById(R.id.recordTime);
        authCodeText = (TextView) rootView.findViewById(R.id.authCode);
        thirdSerialNoText = (TextView) rootView.findViewById(R.id.thirdSerialNo);
        amountText = (TextView) rootView.findViewById(R.id.amount);

        tradeImage = (ImageView) rootView.findViewById(R.id.image);

        // Content and empty views both start hidden while the request is outstanding; the 1018
        // branch then shows exactly one of them.
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        requestTradeDetail();
        return rootView;
    }



    private void requestTradeDetail() {
        // The loading indicator is cleared by handleMessage, which hides it first for every
        // response.
        showLoading(R.string.loading, false);
        sessionKey = AppUtils.getUserInfo().getPosSn();
        telNo = AppUtils.getUserInfo().telNo;
        try {
            // MD5 of tradeId, telNo and sessionKey concatenated in that order. If hashing throws,
            // signature keeps whatever value it held before.
            signature = AppUtils.md5Hex(tradeId + telNo + sessionKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("telNo", telNo);
        map.put("tradeId", tradeId);
        map.put("signature", signature);
        // Tagged 1018, the code under which handleMessage parses and displays the trade detail.
        HttpUtil.sendRequest(HttpUtil.buildUrl("http://pay-gateway.example:9067/service2/gettradedetail.htm", map), this, 1018);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.refurbish_botton:
                requestTradeDetail();
                break;
            default:
                break;
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        // Every response hides the loading indicator first, so any branch that starts another step
        // must show it again, as the device branches below do.
        hideLoading();
        switch (msg.what) {
            case 1000:
            {
                HttpResponse keyResponse = (HttpResponse) msg.obj;
                if (keyResponse == null || StringUtils.isEmpty(keyResponse.getBody())) {
                    // 判断网络是否异常
                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    // An empty body is blamed on the request when a network is active and
                    // available, and on connectivity otherwise.
                    if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()) {
                        AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
                    } else {
                        AppUtils.showToast(getActivity(), getResources().getString(R.string.web_error));
                    }
                    break;
                }
                // The login result's keyAddress replaces the user info's posSn, which later
                // sessionKey, posSn and signature values read.
                deviceConfig = AppUtils.parseTerminalInfo(keyResponse.getBody());
                if (deviceConfig != null && deviceConfig.isSuccess()) {
                    AppUtils.getUserInfo().setPosSn(deviceConfig.getKeyAddress());

                    // juposType picks the reader: 1 sends one of four device transactions, 2
                    // stores and installs the returned key, and other values do nothing here.
                    switch (juposType) {
                        case 1:
                            if (connected) {
                                // The flags are checked in priority order: getDownTmk before
                                // getKeyEnabled, then isKeyRotated. Only when all three are false
                                // is setup marked complete and the trade reversed directly, with
                                // stepCode 1.
                                if (deviceConfig.getDownTmk()) {
                                    needInit = true;
                                    showLoading(R.string.device_init, false);
                                    stepCode = 1026;
                                    TransInElement keyChange = new TransInElement();
                                    keyChange.setTransType("F9");
                                    keyChange.setOperatorId("0001");
                                    // Only this transaction names an explicit host and port.
                                    // getRkisPort must hold a decimal number, or Integer.valueOf
                                    // throws NumberFormatException.
                                    deviceManager.sendTransaction(keyChange, deviceConfig.getRkisIp(), Integer.valueOf(deviceConfig.getRkisPort()));
                                } else {
                                    needInit = false;
                                    if (deviceConfig.getKeyEnabled()) {
                                        showLoading(R.string.device_setting, false);
                                        stepCode = 1027;
                                        TransInElement desAuth = new TransInElement();
                                        desAuth.setTransType("FA");
                                        desAuth.setMerchantNO(deviceConfig.getMerchantId());
                                        desAuth.setMerchantName(deviceConfig.getMerchantName());
                                        desAuth.setTerminalID(deviceConfig.getPosNum());
                                        desAuth.setTpdu("6000000001");
                                        deviceManager.sendTransaction(desAuth);
                                    } else {
                                        if (deviceConfig.isKeyRotated()) {
                                            stepCode = 1028;
                                            showLoading(R.string.device_login, false);
                                            TransInElement login = new TransInElement();
                                            login.setTransType("00");
                                            login.setOperatorId("0001");
                                            deviceManager.sendTransaction(login);
                                        } else {
                                            // With no key work pending, the setup state is saved
                                            // as done before the reversal is sent.
                                            saveCheckState(Boolean.valueOf(true));
                                            setSetUp(true);
                                            stepCode = 1;
                                            sendReversal();
                                        }
                                    }
                                }
                                break;
                            }
                            hideLoading();
                            AppUtils.showToast(getActivity(), "POS4.0连接失败");
                            break;
                        case 2:
                            // The key is stored under TCK before use, so a later connection with
                            // the same terminal ID can reuse it in DeviceMessageHandler without
                            // logging in.
                            PrefsUtil.putString(getActivity(), "TCK", deviceConfig.getKeySerial());
                            byte[] data = HexUtil.fromHex(deviceConfig.getKeySerial());
                            QposController.setTck(data);
                            startDeviceThread();
                            break;
                        default:
                            break;
                    }
                    break;
                }
                // A parsed but unsuccessful response shows the server's message. A null parse
                // result falls through to the generic failure toast.
                if (deviceConfig != null && !deviceConfig.isSuccess()) {
                    AppUtils.showToast(getActivity(), deviceConfig.getMessage());
                    break;
                }
                AppUtils.showToast(getActivity(), "下载参数失败");
                break;
            }
            case 1018:
            {
                HttpResponse response = (HttpResponse) msg.obj;
                if (response == null || StringUtils.isEmpty(response.getBody())) {
                    // 判断网络是否异常
                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()) {
                        AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
                    } else {
                        AppUtils.showToast(getActivity(), getResources().getString(R.string.web_error));
                    }
                    contentLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    break;
                }
                // Stored even when unsuccessful, so dispatchStep sees the failure and refetches
                // the detail instead of driving a device.
                tradeDetail = AppUtils.parseTradeDetail(response.getBody());
                if (tradeDetail != null && tradeDetail.isSuccess()) {
                    contentLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    IsoMessage trade = tradeDetail;
                    merchantNameText.setText(trade.getMerchantName());
                    merchantIdText.setText(trade.getMerchantId());
                    posNoText.setText(trade.getPosNo());
                    issuerText.setText(trade.getIssuer());
                    asnText.setText(trade.getCardNo());
                    tradeStatusText.setText(trade.getTradeStatus());
                    orderIdText.setText(trade.getTradeId());
                    recordTimeText.setText(trade.getRecordTime());
                    authCodeText.setText(trade.getAuthCode());
                    thirdSerialNoText.setText(trade.getThirdSerialNo());
                    amountText.setText("￥" + trade.getAmount());
                    // amount keeps the raw value without the currency sign, because the cancel
                    // requests and the POS amount bytes use it directly.
                    amount = trade.getAmount();
                    // getImageHex must not return null here. An empty string skips decoding, and
                    // bad hex or image data only logs the exception and leaves the image view
                    // unchanged.
                    if (!trade.getImageHex().equals("")) {
                        try {
                            tradeBitmap = ImageUtils.decodeBitmap(HexUtils.hexToBytes((trade.getImageHex())));
                            tradeImage.setImageBitmap(tradeBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    contentLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    AppUtils.showToast(getActivity(), tradeDetail != null ? tradeDetail.getMessage() : "request error");
                }
                break;
            }
            case 1019:
            {
                // For juposType 5 with pendingStep 2, the reader is given a null online result
                // before the server answer is even checked.
                if (juposType == 5 && pendingStep == 2) {
                    connectionManager.sendOnlineResult(null);
                }
                HttpResponse responseRecharge = (HttpResponse) msg.obj;
                if (responseRecharge == null || StringUtils.isEmpty(responseRecharge.getBody())) {
                    Toast.makeText(getActivity(), "request error", Toast.LENGTH_SHORT).show();
                    break;
                }
                TradeRecord tradeRecord = AppUtils.parseCardPayment(responseRecharge.getBody());
                if (tradeRecord == null || !tradeRecord.isSuccess()) {
                    AppUtils.showToast(getActivity(), tradeRecord != null ? tradeRecord.getMessage() : "request error");
                    break;
                }
                // The successful record is completed with the locally held amount, psamNo and
                // tradeId before it goes to the host as a 1019 message.
                Message message = new Message();
                message.what = 1019;
                tradeRecord.setAmount(amount);
                tradeRecord.setPsamNo(psamNo);
                tradeRecord.setTradeId(tradeId);
                message.obj = tradeRecord;
                // posSn must hold a decimal number here. The user's stored value becomes that
                // number plus one, so 41 becomes 42.
                AppUtils.getUserInfo().setPosSn("" + (Integer.valueOf(posSn) + 1));
                activityHost.dispatch(message);
                break;
            }
            default:
                break;
        }

    }


    @Override
    public final void onMessageReceived(Message message) {
        // A null posSn in the user info sends code 1007 to the host instead of starting any device
        // step.
        if (AppUtils.getUserInfo().getPosSn() != null) {
            dispatchStep();
        } else {
            Message msg = new Message();
            msg.what = 1007;
            activityHost.dispatch(msg);
        }

    }

    /**
     * Branches that use trade data check tradeDetail first and refetch it when absent or failed.
     * Cases 5, 51 and 52 skip that check.
     */
    final void dispatchStep() {
        switch (juposType) {

            case -1:
                if (tradeDetail != null && tradeDetail.isSuccess()) {
                    showDeviceChooserWithCallback(activityHost);
                } else {
                    requestTradeDetail();
                }
                break;
            case 0:
                if (tradeDetail != null && tradeDetail.isSuccess()) {
                    // 连接POS
                    transService = PosController.getInstance(getActivity().getApplicationContext());
                    transService.setCallback(getActivity());
                    // A controller that does not exist yet triggers init. A connected one is sent
                    // command 31 directly. A disconnected one goes back through connectByType.
                    if (transService.getCommandController() == null) {
                        transService.init(getActivity().getApplicationContext());
                    } else if (transService.getCommandController().isConnected()) {
                        transService.post(31, null);
                    } else {
                        connectByType();
                    }

                } else {
                    requestTradeDetail();
                }
                break;
            case 1:
                if (tradeDetail != null && tradeDetail.isSuccess()) {
                    deviceManager = PosDeviceManager.getInstance();
                    deviceManager.setActivity(getActivity());
                    if (PosDeviceManager.getDevice() == null) {
                        deviceManager.init(getActivity().getApplicationContext());
                        connectByType();
                    } else {
                        // A ready device skips connecting: stepCode is reset to 0 and
                        // requestFcTrans starts the transaction.
                        if (deviceManager.ready) {
                            stepCode = 0;
                            requestFcTrans();
                        } else {
                            // A device that exists but is not ready is closed and reactivated
                            // before reconnecting.
                            if (PosDeviceManager.getDevice() != null) {
                                PosDeviceManager.getDevice().closeDevice();
                                PosDeviceManager.getDevice().activateDevice(null);
                                connectByType();
                            }
                        }
                    }
                } else {
                    requestTradeDetail();
                }
                break;
            case 2:
                if (tradeDetail != null && tradeDetail.isSuccess()) {
                    showLoading(R.string.qingshuaka_POS3, false);
                    // qposType is refreshed on each dispatch because DeviceMessageHandler reads it
                    // when choosing how to connect.
                    qposType = getQposType();
                    switch (qposType) {
                        case 1:
                            // 蓝牙方式
                            if (qposHelper != null) {
                                QposController.close();
                            }
                            Message message = new Message();
                            qposHelper = QposController.getInstance(177);
                            if (qposHelper == null) {
                                message.what = 1032;
                            } else {
                                message.what = 1033;
                                qposHelper.bindListener(getActivity(), qposListener);
                            }
                            // The result is routed through deviceHandler so the connection step
                            // runs in DeviceMessageHandler: 1033 when an instance exists, 1032
                            // when getInstance returned null.
                            deviceHandler.sendMessage(message);
                            break;
                        case 2:
                            // 音频方式
                            if (qposHelper != null) {
                                QposController.close();
                            }
                            qposHelper = QposController.getInstance(162);
                            Message messageQPOS2 = new Message();
                            if (qposHelper == null) {
                                messageQPOS2.what = 1032;
                            } else {
                                messageQPOS2.what = 1033;
                                qposHelper.bindListener(getActivity(), qposListener);
                            }
                            deviceHandler.sendMessage(messageQPOS2);
                            break;

                        default:
                            showConnectModeDialog();
                            break;
                    }
                } else {
                    requestTradeDetail();
                }
                break;
            // Cases 3 and 11 behave the same: once the detail is loaded, they open the card-type
            // dialog with the trade amount and ID.
            case 3:
                if (tradeDetail != null && tradeDetail.isSuccess()) {
                    showCardTypeDialog(activityHost, amount, 1, tradeId, null);
                } else {
                    requestTradeDetail();
                }
                break;
            case 5:
                AppUtils.showProgressDialogWithResId(getActivity(), R.string.loading, false);
                connectionManager = QposConnectionManager.getInstance();
                connectionManager.connect(getActivity(), 1);
                break;
            case 11:
                if (tradeDetail != null && tradeDetail.isSuccess()) {
                    showCardTypeDialog(activityHost, amount, 1, tradeId, null);
                } else {
                    requestTradeDetail();
                }
                break;
            case 51:
                showCardTypeDialog(activityHost, amount, 1, tradeId, null);
                break;
            case 52:
                connectionManager = QposConnectionManager.getInstance();
                connectionManager.connectBluetooth(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Builds the server login request for the terminal ID that DeviceMessageHandler saved.
     * juposType 1 sends device type 4, juposType 2 sends device type 2, and other values send
     * nothing. Both responses return under code 1000. The signature is MD5 of telNo, the stored
     * psamNo twice, the device type digit and the session key, matching the repeated psamNo and
     * deviceId parameters.
     */
    protected final void loginReader() {
        switch (juposType) {
            case 1:
            {
                showLoading(R.string.loading, false);
                String userTelNo = AppUtils.getUserInfo().telNo;
                String devicePsamNo = PrefsUtil.getString(getActivity(), "device_psam_no");
                String userSessionKey = AppUtils.getUserInfo().getPosSn();
                String loginSignature = "";
                try {
                    loginSignature = AppUtils.md5Hex(userTelNo + devicePsamNo + devicePsamNo + "4" + userSessionKey);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("telNo", userTelNo);
                paramMap.put("psamNo", devicePsamNo);
                paramMap.put("deviceId", devicePsamNo);
                paramMap.put("deviceType", "4");
                paramMap.put("signature", loginSignature);

                HttpUtil.sendRequest(HttpUtil.buildUrl("http://pay-gateway.example:9067/service2/poslogin.htm", paramMap), this, 1000);
                break;
            }
            case 2:
            {
                showLoading(R.string.loading, false);
                String userTelNo = AppUtils.getUserInfo().telNo;
                String devicePsamNo = PrefsUtil.getString(getActivity(), "device_psam_no");
                String userSessionKey = AppUtils.getUserInfo().getPosSn();
                String signatureQPOS2 = "";
                try {
                    signatureQPOS2 = AppUtils.md5Hex(userTelNo + devicePsamNo + devicePsamNo + "2" + userSessionKey);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Map<String, String> paramMap2 = new HashMap<String, String>();
                paramMap2.put("telNo", userTelNo);
                paramMap2.put("psamNo", devicePsamNo);
                paramMap2.put("deviceId", devicePsamNo);
                paramMap2.put("deviceType", "2");
                paramMap2.put("signature", signatureQPOS2);

                HttpUtil.sendRequest(HttpUtil.buildUrl("http://pay-gateway.example:9067/service2/poslogin.htm", paramMap2), this, 1000);
                break;
            }
            default:
                break;
        }
    }

    /**
     * QPOS2.0取消交易请求，附带55域数据
     */
    final void requestQposCancel() {
        showLoading(R.string.dealPaying, false);
        // Unlike requestCancel, this reloads psamNo, posSn and sessionKey from storage before
        // signing. It also sends deviceType 5 and data55, though data55 is not part of the
        // signature.
        psamNo = PrefsUtil.getString(getActivity(), "device_psam_no");
        posSn = AppUtils.getUserInfo().getPosSn();
        sessionKey = posSn;
        try {
            // The signature covers tradeId, amount, track, psamNo, posSn, pin, telNo and
            // sessionKey in that order. sessionKey equals posSn here, so that value is hashed
            // twice.
            signature = AppUtils.md5Hex(tradeId + amount + track + psamNo + posSn + pin + telNo + sessionKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("deviceType", "5");
        map.put("tradeId", tradeId);
        map.put("amount", amount);
        map.put("track", track);
        map.put("psamNo", psamNo);
        map.put("posSn", posSn);
        map.put("pin", pin);
        map.put("data55", data55);
        map.put("telNo", telNo);
        map.put("signature", signature);
        HttpUtil.sendRequest(HttpUtil.buildUrl("http://pay-gateway.example:9067/service2/cancel.htm", map), this, 1019);
    }

    /**
     * 开启POS事务处理
     */

    void startDeviceThread() {
        // Shows the swipe prompt and hands the fragment to a new TradeSendThread, which runs on
        // its own thread.
        showLoading(R.string.qingshuaka_POS3, false);
        TradeSendThread tradeThread = new TradeSendThread(this);
        tradeThread.start();
    }

    /**
     * POS交易
     */
    public final void sendDataToDevice() {
        showLoading(R.string.qingshuaka_POS3, false);
        // The user's posSn must be numeric. Converting it to int drops any leading zeros, and
        // padLeft then pads the text with zeros before hexToBytes turns it into bytes.
        int tranMode = Integer.valueOf(AppUtils.getUserInfo().getPosSn());
        byte[] tranData = HexUtils.hexToBytes(HexUtils.padLeft(tranMode + "", "0"));
        byte[] amt = AppUtils.toAmountBytes(amount);
        transService.executeExtCommand(tranData, amt, transService.keyBytes);
    }

    /**
     * pos冲正
     */
    public final void sendReversal() {
        // Requires tradeDetail to be loaded and deviceManager to be set. The reversal copies the
        // original trade's amount, reference, voucher, batch and terminal numbers from
        // tradeDetail.
        showLoading(R.string.qingshuaka_POS4, false);
        TransInElement tranIn = new TransInElement();
        tranIn.setTransType("12");
        tranIn.setAmount(tradeDetail.getAmount());
        tranIn.setOldReference(tradeDetail.getTradeId());
        tranIn.setOldVoucherNO(tradeDetail.getEftSn());
        tranIn.setOldBatchNO(tradeDetail.getBatchNo());
        tranIn.setOldTerminalID(tradeDetail.getEftNo());
        deviceManager.sendTransaction(tranIn);
    }

    /**
     * 取消交易请求
     */
    public final void requestCancel() {
        showLoading(R.string.dealPaying, false);
        try {
            // Signs the track, pin, psamNo, posSn, sessionKey and deviceType values already held
            // in the fields. Nothing here refreshes them, so they must be filled before this is
            // called.
            signature = AppUtils.md5Hex(tradeId + amount + track + psamNo + posSn + pin + telNo + sessionKey);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("deviceType", deviceType);
        map.put("tradeId", tradeId);
        map.put("amount", amount);
        map.put("track", track);
        map.put("psamNo", psamNo);
        map.put("posSn", posSn);
        map.put("pin", pin);
        map.put("telNo", telNo);
        map.put("signature", signature);
        HttpUtil.sendRequest(HttpUtil.buildUrl("http://pay-gateway.example:9067/service2/cancel.htm", map), this, 1019);
    }

}
