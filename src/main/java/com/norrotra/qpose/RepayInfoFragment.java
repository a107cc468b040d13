/*
 * Shows a credit-card repayment summary built from AppSession (card, holder, amount, fee and their
 * sum) and, on confirm, drives the chosen card reader and the backend to make the payment. onClick
 * copies the session values into fields, then runStep branches on juposType to create or reconnect
 * the matching reader. Backend replies come back through handleMessage: what 1000 carries terminal
 * key info that picks the next device transaction, and what 1088 carries the repayment result,
 * which is passed to the activity through dispatch or shown as an error. Reader setup messages
 * 1030/1032/1033 go through connectHandler to RepayInfoHandler.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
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

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import zenmeza.qpos.bluetooth.HexUtil;
import zenmeza.qpos.bluetooth.QposController;

public final class RepayInfoFragment extends PosConnectFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, HttpUtil.HttpCallback, MessageCallback {

    TextView cardView;
    TextView nameView;
    TextView moneyView;
    TextView feeView;
    TextView combineView;
    Button sureButton;
    String cardNo = "";
    ImageView bankLogo;
    ErrorDialogFragment errorDialog;
    AlertDialog alertDialog;
    String amount = "";
    String posMac = "";
    String orderNo = "";
    String cardholderName = "";
    TextView noticeView;
    String serviceFee = "";
    KeyInfo keyInfo;
    /**
     * Only read in the 1088 branch, where juposType 5 with step 2 makes the reader receive an
     * online result.
     */
    int dealStep = 0;
    String dealDate = "";
    ActivityMessageCallback activityCallback;
    /**
     * connectHandler and the inherited handler field point to the same RepayInfoHandler, so
     * messages posted through either reach the same switch.
     */
    Handler connectHandler = handler = new RepayInfoHandler(this);
    public Handler resultHandler = new PosMessageHandler2(this);
    
    String bankCode = "";
    String cardSerial = "";
    String trackData = "";
    String posSn = "";
    String psamNo = "";
    String pinBlock = "";
    String telNo = "";
    String remark = "";
    String batchNo = "";
    String icData55 = "";
    String signature = "";
    String signSource = "";
    /**
     * Set just before each device transaction is sent (1026, 1027, 1028, 1 or 0) and records which
     * step was last started.
     */
    int pendingAction = 0;
    
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // ActivityMessageCallback, and every later dispatch depends on this reference.
        this.activityCallback = (ActivityMessageCallback) activity;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorDialog = new ErrorDialogFragment();
        // The dialog reports its button code back through onMessageReceived on this fragment.
        errorDialog.setCallback(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View dox;
        dox = inflater.inflate(R.layout.huankuaninfo_layout, null);
        this.bankLogo = (ImageView) dox.findViewById(R.id.img_huan_info_bank);
        this.cardView = (TextView) dox.findViewById(R.id.tv_huan_info_card);
        this.nameView = (TextView) dox.findViewById(R.id.tv_huan_info_name);
        this.combineView = (TextView) dox.findViewById(R.id.tv_huan_info_combine);
        this.moneyView = (TextView) dox.findViewById(R.id.tv_huan_info_money);
        this.sureButton = (Button) dox.findViewById(R.id.btn_huan_info_sure);
        this.feeView = (TextView) dox.findViewById(R.id.tv_huan_info_fee);
        this.noticeView = (TextView) dox.findViewById(R.id.tv_huan_info_notice);
        this.sureButton.setOnClickListener(this);
        // The repayment period comes from the "hfzq" entry of the session reply map.
        this.noticeView.setText(AppSession.getInstance().getBankName() + "还款到账周期为" + AppSession.getInstance().getReply().get("hfzq"));
        this.cardView.setText(AppSession.getInstance().getBankName() + AppSession.getInstance().getCardNo());
        this.cardholderName = AppSession.getInstance().getCardholderName();
        this.moneyView.setText(AppSession.getInstance().getAmount() + "元");
        this.nameView.setText(StringUtils.isEmpty(this.cardholderName) ? "" : this.cardholderName);
        this.feeView.setText(AppSession.getInstance().getFee() + "元");
        this.combineView.setText(AppSession.getInstance().getTotalAmount() + "元");
        // BigDecimal keeps the decimal sum exact, e.g. amount "1000.00" plus fee "5.50" gives
        // "1005.50". A non-numeric or empty amount or fee throws NumberFormatException here.
        BigDecimal totalMoney = new BigDecimal(AppSession.getInstance().getAmount()).add(new BigDecimal(AppSession.getInstance().getFee()));
        // The sum is stored back in the session, and onClick later reads it as the amount sent to
        // the reader and server.
        AppSession.getInstance().setTotalAmount(totalMoney + "");
        this.combineView.setText(totalMoney + "元");
        // The icon name is looked up from the reply's "bankmycode" value; an empty result hides
        // the logo.
        String str = BankCardStore.getBankIcon(getActivity(), (String) AppSession.getInstance().getReply().get("bankmycode"));
        if (StringUtils.isEmpty(str)) {
            this.bankLogo.setVisibility(View.GONE);
        } else {
            try {
                // The icon name is resolved to a drawable in this package; any exception while
                // loading it hides the logo instead.
                this.bankLogo.setImageResource(getActivity().getResources().getIdentifier(str, "drawable", getActivity().getPackageName()));
            } catch (Exception ex) {
                this.bankLogo.setVisibility(View.GONE);
            }
        }
        return dox;
    }

    @Override
    public void handleMessage(final Message msg) {
        // Loading is hidden before any branch, so every reply, including failures, clears the
        // spinner.
        super.hideLoading();
        switch (msg.what) {
        case 1000:
            HttpResponse resp = (HttpResponse) msg.obj;
            // A missing or empty body is reported as a network error when there is no available
            // active network, and as a request error otherwise, and then nothing more is done.
            if (resp == null || StringUtils.isEmpty(resp.getBody())) {
                ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
                if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable()) {
                    AppUtils.showToast(getActivity(), this.getResources().getString(R.string.web_error));
                } else {
                    AppUtils.showToast(getActivity(), this.getResources().getString(R.string.request_error));
                }
                return;
            }
            this.keyInfo = AppUtils.parseTerminalInfo(resp.getBody());
            // A parse failure shows a generic toast, while a parsed but unsuccessful reply shows
            // the server's own message.
            if (null == this.keyInfo || !this.keyInfo.isSuccess()) {
                if (null != this.keyInfo && !this.keyInfo.isSuccess()) {
                    AppUtils.showToast(getActivity(), this.keyInfo.getMessage());
                } else {
                    AppUtils.showToast(getActivity(), "下载参数失败");
                }
                break;
            }

            // The key address from the reply is stored as the user's posSn, which sendPinRequest
            // and submitRepayment read later.
            AppUtils.getUserInfo().setPosSn(this.keyInfo.getKeyAddress());
            switch (juposType) {
            case 1:
                // For reader type 1, exactly one transaction starts, in priority order: "F9" to
                // the remote key server when a key download is required, "FA" with the merchant
                // and terminal data when keys are enabled, "00" when keys are rotated, or
                // otherwise the sale itself. Each branch sets pendingAction first and returns.
                if (this.connected) {
                    if (this.keyInfo.getDownTmk()) {
                        this.setUp = true;
                        super.showLoading(R.string.device_init, false);
                        this.pendingAction = 1026;
                        TransInElement mTransInElement = new TransInElement();
                        mTransInElement.setTransType("F9"); 
                        mTransInElement.setOperatorId("0001");
                        // This transaction alone is sent to the key server's IP and port from the
                        // reply; the port string must parse as an integer.
                        this.deviceManager.sendTransaction(mTransInElement, keyInfo.getRkisIp(), Integer.valueOf(keyInfo.getRkisPort()));
                        return;
                    } else {
                        this.setUp = false;
                        if (this.keyInfo.getKeyEnabled()) {
                            super.showLoading(R.string.device_setting, false);
                            this.pendingAction = 1027;
                            TransInElement mTransInElement = new TransInElement();
                            mTransInElement.setTransType("FA");
                            mTransInElement.setMerchantNO(keyInfo.getMerchantId());
                            mTransInElement.setMerchantName(keyInfo.getMerchantName());
                            mTransInElement.setTerminalID(keyInfo.getPosNum());
                            mTransInElement.setTpdu("6000000001");
                            this.deviceManager.sendTransaction(mTransInElement);
                            return;
                        } else if (this.keyInfo.isKeyRotated()) {
                            this.pendingAction = 1028;
                            super.showLoading(R.string.device_login, false);
                            TransInElement mTransInElement3 = new TransInElement();
                            mTransInElement3.setTransType("00");
                            mTransInElement3.setOperatorId("0001");
                            this.deviceManager.sendTransaction(mTransInElement3);
                            return;
                        } else {
                            // No setup is needed in this case, so the device is marked checked and
                            // set up, and the sale request goes out at once.
                            this.saveCheckState(Boolean.valueOf(true));
                            this.setSetUp(true);
                            this.pendingAction = 1;
                            this.sendSaleRequest();
                            return;
                        }
                    }
                } else {
                    this.hideLoading();
                    AppUtils.showToast(getActivity(), "POS4.0连接失败");
                }
                break;
            case 2:
                // The TCK is saved under "TCK" so that RepayInfoHandler can reuse it on the next
                // connection to the same terminal without logging in again.
                PrefsUtil.putString(getActivity(), "TCK", this.keyInfo.getKeySerial());

                byte[] tckKey = HexUtil.fromHex(this.keyInfo.getKeySerial());
                this.qposHelper.setTck(tckKey);
                this.startSyncThread();
                break;
            }
            break;
         case 1088:
            if (this.juposType == 5 && this.dealStep == 2) {
                // The reader is given its online result before the body is checked, so it is
                // notified even when the request failed.
                this.connectionManager.sendOnlineResult(null);
            }
            HttpResponse resp2 = (HttpResponse) msg.obj;
            if (resp2 == null || StringUtils.isEmpty(resp2.getBody())) {
                ConnectivityManager cm2 = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
                if (cm2.getActiveNetworkInfo() == null || !cm2.getActiveNetworkInfo().isAvailable()) {
                    AppUtils.showToast(getActivity(), this.getResources().getString(R.string.web_error));
                } else {
                    AppUtils.showToast(getActivity(), this.getResources().getString(R.string.request_error));
                }
                return;
            }
            TradeRecord mDeal = AppUtils.parseCardPayment(resp2.getBody());
            if (null != mDeal && mDeal.isSuccess()) {
                this.orderNo = mDeal.getTradeId();
                // After a successful repayment the stored posSn is increased by one, e.g. "41"
                // becomes "42". This fails with NumberFormatException if posSn is not numeric.
                AppUtils.getUserInfo().setPosSn((Integer.valueOf(this.posSn) + 1) + "");
                Message message5 = new Message();
                message5.what = 1011;
                this.activityCallback.dispatch(message5);
                break;
            } else if (null == mDeal) {
                // When the body cannot be parsed at all, the error dialog is shown with code 1009
                // and the activity is also sent 1009.
                this.errorDialog.setContent(R.drawable.icon_warning, R.string.alert_dialog_title_deal_exception, R.string.alert_dialog_content_deal_exception,
                        1009);
                this.errorDialog.show(getActivity().getSupportFragmentManager(), "DEAL_EXCEPTION");
                Message message2 = new Message();
                message2.what = 1009;
                this.activityCallback.dispatch(message2);
                break;
            } else if (null == this.alertDialog) {
                // An unsuccessful parsed result reuses a single AlertDialog. The first one uses
                // the server message or a fixed text, and later ones append the described response
                // code only when the message is null.
                this.alertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.alert_dialog_title_deal_exception)
                        .setMessage(null != mDeal.getMessage() ? mDeal.getMessage() : "交易异常")
                        .setPositiveButton(R.string.alert_dialog_ok,
                                new DialogDismissListener(this)).create();
            } else {
                this.alertDialog.setTitle(R.string.alert_dialog_title_deal_exception);
                this.alertDialog.setMessage(null != mDeal.getMessage() ? mDeal.getMessage()
                        : "交易异常" + AppUtils.describeRespCode(mDeal.getRespCode()));
            }
            this.alertDialog.show();
            break;
        }
    }

    @Override
    public void onMessageReceived(final Message msg) {
        switch (msg.what) {
        // Button code 1009 from the error dialog is forwarded to the activity unchanged.
        case 1009:
            Message message = new Message();
            message.what = 1009;
            this.activityCallback.dispatch(message);
            break;
        }
    }

    @Override
    public void onClick(final View v) {
        // Values are re-read from the session on every click, so the request uses what the session
        // holds at that moment, including the total computed in onCreateView.
        amount = AppSession.getInstance().getTotalAmount();
        bankCode = (String) AppSession.getInstance().getReply().get("bankCode");
        cardholderName = AppSession.getInstance().getCardholderName();
        cardNo = AppSession.getInstance().getCardNo();
        serviceFee = AppSession.getInstance().getFee();
        // Without a logged-in user, nothing is sent to a device; message 1007 goes to the activity
        // instead.
        if (AppUtils.getUserInfo().getLoginUser() != null) {
            this.runStep();
        } else {
            Message message = new Message();
            message.what = 1007;
            this.activityCallback.dispatch(message);
        }
    }

    void runStep() {
        switch (this.juposType) {
        // -1 means no reader type has been chosen yet, so the device chooser is shown.
        case -1:
            this.showDeviceChooserWithCallback(this.activityCallback);
            break;
        case 0:
            // For type 0 there are three cases: with no command controller the service is
            // initialised, with a connected controller command 31 is posted, and otherwise a new
            // connection is started.
            this.transService = PosController.getInstance(getActivity().getApplicationContext());
            this.transService.setCallback(getActivity());
            if (this.transService.getCommandController() == null) {
                this.transService.init(getActivity().getApplicationContext());
            } else if (this.transService.getCommandController().isConnected()) {
                this.transService.post(31, null);
            } else {
                this.connectByType();
            }
            break;
        case 1:
            this.deviceManager = PosDeviceManager.getInstance();
            this.deviceManager.setActivity(getActivity());
            // For type 1 with no device yet, the manager is initialised and a connection is made.
            // A ready device goes straight to requestFcTrans. Any other existing device is closed
            // and reactivated before reconnecting.
            if (PosDeviceManager.getDevice() == null) {
                this.deviceManager.init(getActivity().getApplicationContext());
                this.connectByType();
                return;
            }

            if (this.deviceManager.ready) {
                this.pendingAction = 0;
                this.requestFcTrans();
                return;
            }

            if (PosDeviceManager.getDevice() != null) {
                PosDeviceManager.getDevice().closeDevice();
                PosDeviceManager.getDevice().activateDevice(null);
                this.connectByType();
            }
            break;
        case 2:
            // For type 2, any previous controller is closed before a new instance is taken. The
            // result is posted to connectHandler as 1032 (no controller) or 1033 (listener bound);
            // qposType 1 is the Bluetooth path and 2 the audio path, as the handler's toasts show.
            super.showLoading(R.string.qingshuaka_POS3, false);
            this.qposType = getQposType();
            Message message21 = null;
            switch (this.qposType) {
            case 1:
                if (this.qposHelper != null) {
                    QposController.close();
                }
                message21 = new Message();
                this.qposHelper = QposController.getInstance(177);
                if (this.qposHelper == null) {
                    message21.what = 1032;
                    break;
                } else {
                    message21.what = 1033;
                    this.qposHelper.bindListener(getActivity(), this.qposListener);
                    break;
                }
            case 2:
                if (this.qposHelper != null) {
                    QposController.close();
                }
                this.qposHelper = QposController.getInstance(162);
                message21 = new Message();
                if (this.qposHelper == null) {
                    message21.what = 1032;
                } else {
                    message21.what = 1033;
                    this.qposHelper.bindListener(getActivity(), this.qposListener);
                }
                break;
            default:
                // An unknown qposType asks the user for a connection mode and posts no message.
                this.showConnectModeDialog();
                return;
            }
            this.connectHandler.sendMessage(message21);
            break;
        case 52:
            this.connectionManager = QposConnectionManager.getInstance();
            this.connectionManager.connectBluetooth(getActivity());
            break;
        case 3:
            // Types 3, 11 and 51 all pass the same list to the card-type dialog in fixed order:
            // holder name, card number, fee, amount, bank code.
            ArrayList<String> params = new ArrayList<String>();  
            params.add(this.cardholderName);
            params.add(this.cardNo);
            params.add(this.serviceFee);
            params.add(this.amount);
            params.add(this.bankCode);
            this.showCardTypeDialog(this.activityCallback, this.amount, 4, null, params);
            break;
        case 11:
            ArrayList<String> params2 = new ArrayList<String>();  
            params2.add(this.cardholderName);
            params2.add(this.cardNo);
            params2.add(this.serviceFee);
            params2.add(this.amount);
            params2.add(this.bankCode);
            this.showCardTypeDialog(this.activityCallback, this.amount, 4, null, params2);
            break;
        case 51:
            ArrayList<String> params3 = new ArrayList<String>();  
            params3.add(this.cardholderName);
            params3.add(this.cardNo);
            params3.add(this.serviceFee);
            params3.add(this.amount);
            params3.add(this.bankCode);
            this.showCardTypeDialog(this.activityCallback, this.amount, 4, null, params3);
            break;
        case 5:
            // Type 5 connects through QposConnectionManager in mode 1 behind a progress dialog;
            // its result later sets the dealStep checked in the 1088 branch.
            AppUtils.showProgressDialogWithResId(getActivity(), R.string.loading, false);
            connectionManager = QposConnectionManager.getInstance();
            connectionManager.connect(getActivity(), 1);
            break;
        }
    }

    protected void loginReader() {
        // Only reader types 1 and 2 have a login thread; for any other type this does nothing.
        switch (this.juposType) {
        case 1:
            super.showLoading(R.string.loading, false);
            new PosLoginType4Thread(this).start();
            break;
        case 2:
            super.showLoading(R.string.loading, false);
            new PosLoginType2Thread(this).start();
            break;
        }
    }

    public void sendPinRequest() {
        super.showLoading(R.string.qingshuaka_POS3, false);
        // The posSn is padded on the left with "0" and converted from hex to bytes, then sent with
        // the amount bytes and the service's key bytes. A non-numeric posSn throws here.
        int mId = Integer.valueOf(AppUtils.getUserInfo().getPosSn());
        String midStr = HexUtils.padLeft(String.valueOf(mId), "0");
        byte[] mid = HexUtils.hexToBytes(midStr);
        byte[] amount = AppUtils.toAmountBytes(this.amount);
        this.transService.executeExtCommand(mid, amount, this.transService.keyBytes);
    }

    public void sendSaleRequest() {
        super.showLoading(R.string.qingshuaka_POS4, false);
        TransInElement mTransElement = new TransInElement();
        mTransElement.setTransType("11");
        mTransElement.setAmount(this.amount);
        // The sale carries a JSON payload in ISO 8583 field 59, encoded as GBK, with type "13" and
        // the card, fee, holder and bank values.
        String requestData = "{\"type\":\"13\",\"amount\":\"" + amount + "\",\"c\":\"" + cardNo + "\",\"f\":\"" + serviceFee + "\",\"n\":\""
                + cardholderName + "\",\"b\":\"" + bankCode + "\"}";
        ArrayList<TransInElement.Field8583> mField8583List = new ArrayList<TransInElement.Field8583>();
        try {
            mField8583List.add(new TransInElement.Field8583(59, requestData.getBytes("GBK")));
        } catch (UnsupportedEncodingException e1) {
            // If GBK is unsupported, the exception is only printed and the sale is sent without
            // field 59.
            e1.printStackTrace();
        }
        mTransElement.setField8583s(mField8583List);
        this.deviceManager.sendTransaction(mTransElement);
    }

    public void startPayThread() {
        super.showLoading(R.string.dealPaying, false);
        new CreditRepaymentThread(this).start();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    protected void submitRepayment() {
        super.showLoading(R.string.dealPaying, false);
        // posSn and psamNo are read fresh here, so the signature matches the values that are sent.
        this.posSn = AppUtils.getUserInfo().getPosSn();
        this.psamNo = PrefsUtil.getString(getActivity(), "device_psam_no");
        try {
            // The MD5 covers the fields concatenated in this exact order, so reordering or adding
            // a field changes the signature. If hashing throws, signature keeps its previous
            // value, which starts as "".
            this.signature = AppUtils.md5Hex(this.telNo + this.cardNo + this.amount + this.cardholderName + this.trackData + this.pinBlock
                    + this.psamNo + this.posSn + this.batchNo + this.icData55 + this.serviceFee + this.bankCode + this.signSource);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        Map<String, Object> dealParams = new HashMap<String, Object>();
        dealParams.put("deviceType", "5");
        dealParams.put("asn", this.cardNo);
        // Only the holder name is URL-encoded here, before the map is turned into the request URL.
        dealParams.put("name", URLEncoder.encode(this.cardholderName));     // 持卡人姓名
        dealParams.put("track", this.trackData);
        dealParams.put("amount", this.amount);
        dealParams.put("psamNo", this.psamNo);
        dealParams.put("fee", this.serviceFee);
        dealParams.put("bankCode", this.bankCode);    // 银行编号
        dealParams.put("posSn", this.posSn);
        dealParams.put("pin", this.pinBlock);
        dealParams.put("telNo", this.telNo);
        dealParams.put("data55", this.icData55);
        dealParams.put("signature", this.signature);  // 验签签名
        // The reply comes back into handleMessage as what 1088.
        HttpUtil.sendRequest(HttpUtil.buildUrl("http://posp.repay-gateway.example:9067/service2/creditcardrepayment.htm", dealParams), this, 1088);
    }

    void startSyncThread() {
        new CardTradeThread(this).start();
    }
}
