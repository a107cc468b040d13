/*
 * Runs a point-of-sale amount keypad. Digit keys build the current entry as cents in inputDigits,
 * the add key moves that entry into the items list, and refreshAmount and calculateTotal rebuild
 * both amount displays from that state. The submit, quick and QR-code keys read the displayed
 * total. They either notify the host activity through ActivityMessageCallback messages or call
 * startPayment, which connects a card reader chosen by juposType. Reader and network replies
 * arrive later: HttpUtil requests carry a request code that handleMessage switches on, and each
 * payment request reads identity and card fields that earlier steps must already have filled.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotra.qpose.data.CardInfo;
import com.norrotra.qpose.data.CardSession;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.data.OperationResult;
import com.norrotra.qpose.data.KeyInfo;
import com.norrotra.qpose.data.TradeRecord;
import com.norrotra.qpose.data.TransactionItem;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.device.QposConnectionManager;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HexUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.InfoTextUtil;
import com.norrotra.qpose.util.PosController;
import com.norrotra.qpose.util.PosDeviceManager;
import com.norrotra.qpose.util.PrefsUtil;
import com.norrotra.qpose.util.StringUtils;

import com.landicorp.mism35.trans.baseClass.TransInElement;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import zenmeza.qpos.bluetooth.QposController;
import zenmeza.qpos.bluetooth.HexUtil;

/**
 * Gets HTTP replies through HttpUtil.HttpCallback, which feeds handleMessage, and dialog results
 * through MessageCallback (onMessageReceived). The juposType, handler, transService,
 * deviceManager, qposHelper and connectionManager fields it uses are inherited from
 * PosConnectFragment.
 */
public class AmountInputFragment extends PosConnectFragment implements View.OnClickListener, View.OnLongClickListener, HttpUtil.HttpCallback, MessageCallback {
    Button btn1;
    /**
     * Holds the current entry as bare digits whose last two are cents, so "1234" shows as 12.34.
     * onClick never lets it start with "0".
     */
    StringBuffer inputDigits;
    /**
     * Set in onAttach by casting the host activity, so an activity that does not implement
     * ActivityMessageCallback fails there with a ClassCastException.
     */
    ActivityMessageCallback activityCallback;
    /**
     * Reused for the clear-amount confirmation and for deal-exception notices. The codes passed to
     * setContent (1005, 1009) are the ones onMessageReceived handles.
     */
    ErrorDialogFragment dialogFragment;
    /**
     * Only read here: when juposType is 5 and this is 2, a failed or unanswered payment still
     * calls sendOnlineResult(null).
     */
    int cardMode;
    /**
     * Set in onCreateView to half the screen width; for example, a 1080 px screen gives 540.
     */
    int halfScreenWidth;
    /**
     * Set in onCreateView to one and a half screen widths; for example, a 1080 px screen gives
     * 1620.
     */
    int scrollLimit;
    /**
     * Built on the first failed payment or QR result and reused afterwards. Reuse changes only the
     * title and message, so the positive-button listener stays whichever one was attached when it
     * was first built.
     */
    AlertDialog errorDialog;
    /**
     * Parsed from the reader-login reply (request code 1000). It decides which device setup step
     * runs next.
     */
    KeyInfo terminalParams;
    float touchStartX;
    Button btn2;
    Button btn3;
    Button btn4;
    Button btn5;
    Button btn6;
    Button btn7;
    Button btn8;
    Button btn9;
    Button btnAdd;
    Button btn0;
    Button btnDel;
    Button btnSubmit;
    Button btnQuick;
    Button btnQrcode;
    TextView totalAmountText;
    TextView currentAmountText;
    TextView leftInfoText;
    Vibrator vibrator;
    List items;
    HorizontalScrollView btnScrollView;
    LinearLayout btnLayout;
    TextView shuaBtnText1;
    TextView shuaBtnText2;
    String decimalPoint;
    String zeroAmount;
    /**
     * Cache of the last calculateTotal result, covering the items plus the current entry. It is
     * zeroed whenever the items list is cleared.
     */
    double total;
    /**
     * billNo through tradeId are the request fields for the payment calls. sendCardPayment reloads
     * psamNo, posSn, telNo and token, while track, pin and data55 are never assigned in this
     * class.
     */
    String billNo;
    String track;
    String data55;
    String posSn;
    String psamNo;
    String pin;
    String telNo;
    String amount;
    String signature;
    String token;
    String tradeId;
    /**
     * Marks the reader setup stage: -1 before any, 0 when an FC transaction is requested, 1 once
     * setup is done, and 1026–1028 while the F9, FA or 00 device transactions are in flight.
     */
    int deviceStep;
    int pageIndex;
    int scrollState;
    /**
     * Receives 1032 or 1033 after a QposController instance is requested in startPayment,
     * reporting whether one was obtained.
     */
    Handler resultHandler;

    public AmountInputFragment() {
        this.decimalPoint = ".";
        this.zeroAmount = "0.00";
        this.total = 0.0D;
        this.billNo = "";
        this.track = "";
        this.data55 = "";
        this.posSn = "";
        this.psamNo = "";
        this.pin = "";
        this.telNo = "";
        this.amount = "";
        this.signature = "";
        this.token = "";
        this.tradeId = "";
        this.deviceStep = -1;
        this.pageIndex = 1;
        this.scrollState = 0;
        // Two handlers are created up front: resultHandler for reader connection results, and the
        // inherited handler for transaction messages.
        this.resultHandler = new PosConnectHandler(this);
        this.handler = new TransactionMessageHandler(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activityCallback = (ActivityMessageCallback) activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // items, vibrator, inputDigits and dialogFragment are first created here, so the click
        // handlers and refreshAmount depend on onCreate having run before the view is built.
        this.items = new ArrayList();
        this.vibrator = (Vibrator) this.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        this.inputDigits = new StringBuffer();
        this.dialogFragment = new ErrorDialogFragment();
        // Registering this fragment means the dialog's confirm actions come back through
        // onMessageReceived.
        this.dialogFragment.setCallback(this);
    }

    private void vibrate() {
        // Gives a 50 ms haptic pulse on every key press.
        this.vibrator.vibrate(50L);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.shuaka_fragment_layout, null);
        this.btnScrollView = (HorizontalScrollView) view.findViewById(R.id.scroll_shua_btn);
        this.btnLayout = (LinearLayout) view.findViewById(R.id.layout_shua_btn);
        this.shuaBtnText1 = (TextView) view.findViewById(R.id.tv_shua_btn1);
        this.shuaBtnText2 = (TextView) view.findViewById(R.id.tv_shua_btn2);
        this.btn1 = (Button) view.findViewById(R.id.btn1);
        this.btn2 = (Button) view.findViewById(R.id.btn2);
        this.btn3 = (Button) view.findViewById(R.id.btn3);
        this.btn4 = (Button) view.findViewById(R.id.btn4);
        this.btn5 = (Button) view.findViewById(R.id.btn5);
        this.btn6 = (Button) view.findViewById(R.id.btn6);
        this.btn7 = (Button) view.findViewById(R.id.btn7);
        this.btn8 = (Button) view.findViewById(R.id.btn8);
        this.btn9 = (Button) view.findViewById(R.id.btn9);
        this.btn0 = (Button) view.findViewById(R.id.btn0);
        this.btnQuick = (Button) view.findViewById(R.id.btn_quick);
        this.btnQrcode = (Button) view.findViewById(R.id.btn_qrcode);
        this.btnAdd = (Button) view.findViewById(R.id.btnAdd);
        this.btnDel = (Button) view.findViewById(R.id.btnDel);
        this.totalAmountText = (TextView) view.findViewById(R.id.numTV);
        this.leftInfoText = (TextView) view.findViewById(R.id.tv_left_info);
        this.currentAmountText = (TextView) view.findViewById(R.id.current_numTV);
        this.btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        this.btn1.setOnClickListener(this);
        this.btn2.setOnClickListener(this);
        this.btn3.setOnClickListener(this);
        this.btn4.setOnClickListener(this);
        this.btn5.setOnClickListener(this);
        this.btn6.setOnClickListener(this);
        this.btn7.setOnClickListener(this);
        this.btn8.setOnClickListener(this);
        this.btn9.setOnClickListener(this);
        this.btn0.setOnClickListener(this);
        this.btnAdd.setOnClickListener(this);
        this.btnDel.setOnClickListener(this);
        this.btnDel.setOnLongClickListener(this);
        this.btnSubmit.setOnClickListener(this);
        this.btnQuick.setOnClickListener(this);
        this.btnQrcode.setOnClickListener(this);
        // The left info label starts with the text stored under InfoTextUtil.defaultKey.
        this.leftInfoText.setText(InfoTextUtil.getText(InfoTextUtil.defaultKey));
        // With no digits and no items, this shows 0.00 in both amount fields.
        this.refreshAmount();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        this.halfScreenWidth = widthPixels / 2;
        this.scrollLimit = widthPixels * 3 / 2;
        // Payment-strip widths scale with the screen. The two labels get a quarter width and the
        // three buttons get half, so a 1080 px screen gives 270 px and 540 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (0.25 * widthPixels), LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams((int) (0.5 * widthPixels), LinearLayout.LayoutParams.WRAP_CONTENT);
        this.shuaBtnText1.setLayoutParams(layoutParams);
        this.shuaBtnText2.setLayoutParams(layoutParams);
        this.btnQuick.setLayoutParams(layoutParams2);
        this.btnQrcode.setLayoutParams(layoutParams2);
        this.btnSubmit.setLayoutParams(layoutParams2);
        // Focus and clickability are turned off after setOnClickListener has run. Because that
        // call marks a view clickable, the order matters for the final state of these buttons.
        this.btnQuick.setFocusableInTouchMode(false);
        this.btnQuick.setFocusable(false);
        this.btnQrcode.setFocusable(false);
        this.btnQrcode.setFocusableInTouchMode(false);
        this.btnQuick.setClickable(false);
        this.btnQrcode.setClickable(false);
        this.btnSubmit.setFocusable(false);
        this.btnSubmit.setFocusableInTouchMode(false);
        // Horizontal drags on the payment strip are handled by PagerTouchListener.
        this.btnScrollView.setOnTouchListener(new PagerTouchListener(this));
        // The initial scroll is posted 100 ms later rather than done now, because the view has not
        // been returned or attached yet.
        new Handler().postDelayed(new ScrollToPageRunnable(this), 100L);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Each digit key builds the candidate string first and appends only if it keeps the grand
        // total within the limit. For example, "12" plus 5 becomes "125", shown as 1.25.
        switch (view.getId()) {
            case R.id.btn1:
                this.vibrate();
                if (!wouldExceedLimit(inputDigits.toString() + "1", inputDigits.length() + 1)) {
                    inputDigits.append("1");
                    refreshAmount();
                }
                break;
            case R.id.btn2:
                this.vibrate();
                if (!wouldExceedLimit(inputDigits.toString() + "2", inputDigits.length() + 1)) {
                    inputDigits.append("2");
                    refreshAmount();
                }
                break;
            case R.id.btn3:
                this.vibrate();
                if (!wouldExceedLimit(inputDigits.toString() + "3", inputDigits.length() + 1)) {
                    inputDigits.append("3");
                    refreshAmount();
                }
                break;
            case R.id.btn4:
                this.vibrate();
                if (!wouldExceedLimit(inputDigits.toString() + "4", inputDigits.length() + 1)) {
                    inputDigits.append("4");
                    refreshAmount();
                }
                break;
            case R.id.btn5:
                this.vibrate();
                if (!wouldExceedLimit(inputDigits.toString() + "5", inputDigits.length() + 1)) {
                    inputDigits.append("5");
                    refreshAmount();
                }
                break;
            case R.id.btn6:
                this.vibrate();
                if (!wouldExceedLimit(inputDigits.toString() + "6", inputDigits.length() + 1)) {
                    inputDigits.append("6");
                    refreshAmount();
                }
                break;
            case R.id.btn7:
                this.vibrate();
                if (!wouldExceedLimit(inputDigits.toString() + "7", inputDigits.length() + 1)) {
                    inputDigits.append("7");
                    refreshAmount();
                }
                break;
            case R.id.btn8:
                this.vibrate();
                if (!wouldExceedLimit(inputDigits.toString() + "8", inputDigits.length() + 1)) {
                    inputDigits.append("8");
                    refreshAmount();
                }
                break;
            case R.id.btn9:
                this.vibrate();
                if (!wouldExceedLimit(inputDigits.toString() + "9", inputDigits.length() + 1)) {
                    inputDigits.append("9");
                    refreshAmount();
                }
                break;
            case R.id.btnAdd:
                this.vibrate();
                // Adding with no typed digits does nothing, so a zero entry is never pushed as an
                // item.
                if (inputDigits.length() == 0) {
                    return;
                }
            {
                // recalculates the total before checking it
                this.calculateTotal();
                // The cap 9.999999999E07 is 99,999,999.99. An entry that would take the total past
                // it is rejected with a toast, and the typed digits are kept.
                if (new BigDecimal(total).doubleValue() > 9.999999999E07) {
                    Toast.makeText(getActivity(), "数额太大！", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            {
                // The entry is stored as its formatted string (for example "1.25") with its count
                // incremented, then the digits are cleared so the next entry starts from 0.00.
                TransactionItem transactionItem = new TransactionItem();
                transactionItem.setAmount(this.currentInputAmount());
                transactionItem.incrementCount();
                items.add(transactionItem);
                this.clearInput();
            }
            {
                // Every path in this case returns, so control never falls through into the btn0
                // case.
                this.refreshAmount();
                return;
            }
            case R.id.btn0:
                this.vibrate();
                // Zero is refused as the first digit: an empty entry or one starting with "0"
                // blocks it, so the entry never gains a leading zero.
                if (!inputDigits.toString().startsWith("0") && !inputDigits.toString().equals("") && !wouldExceedLimit(inputDigits.toString() + "0", inputDigits.length() + 1)) {
                    inputDigits.append("0");
                    refreshAmount();
                }
                break;
            case R.id.btnDel:
                this.vibrate();
                // Delete removes one digit while any remain. Only when the entry is empty and
                // items exist does it ask to clear everything, via a dialog whose confirmation
                // arrives as code 1005.
                if (inputDigits.length() > 0) {
                    inputDigits.deleteCharAt(inputDigits.length() - 1);
                    refreshAmount();
                    return;
                } else if (items.size() > 0) {
                    dialogFragment.setContent(R.drawable.icon_warning, R.string.alert_dialog_title_clear_money, R.string.alert_dialog_content_clear_money, 1005);
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "CLEAR_MONEY");
                }
                return;
            case R.id.btn_quick:
                vibrate();
                // The check compares display text, so it relies on refreshAmount writing exactly
                // "0.00" for an empty amount.
                if (totalAmountText.getText().toString().equals("0.00")) {
                    AppUtils.showToast(getActivity(), "输入金额");
                    return;
                } else if (Double.parseDouble(totalAmountText.getText().toString()) < 1.0d) {
                    AppUtils.showToast(getActivity(), "快捷支付金额不得少于1元");
                    return;
                } else {
                    if (AppUtils.getUserInfo().getLoginUser() != null) {
                        amount = totalAmountText.getText().toString();
                        // The amount and pay type "1" are handed to QuickPayActivity through the
                        // CardSession singleton rather than the Intent.
                        CardSession.getInstance().setAmount(amount);
                        CardSession.getInstance().setPayType("1");
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), QuickPayActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        // Without a logged-in user, message 1007 is sent to the host activity
                        // instead of starting a payment. The submit and QR branches do the same.
                        Message message = new Message();
                        message.what = 1007;
                        activityCallback.dispatch(message);
                    }
                    return;
                }
            case R.id.btnSubmit:
                vibrate();
                if (totalAmountText.getText().toString().equals("0.00")) {
                    AppUtils.showToast(getActivity(), "输入金额");
                    return;
                } else {
                    if (AppUtils.getUserInfo().getLoginUser() != null) {
                        startPayment();
                    } else {
                        Message message = new Message();
                        message.what = 1007;
                        activityCallback.dispatch(message);
                    }
                }
                return;
            case R.id.btn_qrcode:
                vibrate();
                if (totalAmountText.getText().toString().equals("0.00")) {
                    AppUtils.showToast(getActivity(), "输入金额");
                    return;
                } else {
                    if (AppUtils.getUserInfo().getLoginUser() != null) {
                        amount = totalAmountText.getText().toString();
                        Message message = new Message();
                        // The QR flow itself is left to the host activity on message 1101. This
                        // fragment only records the amount first.
                        message.what = 1101;
                        activityCallback.dispatch(message);
                    } else {
                        Message message = new Message();
                        message.what = 1007;
                        activityCallback.dispatch(message);
                    }
                }
                return;
            default:
                break;
        }
    }

    final void startPayment() {
        // Branches on the reader type chosen earlier, and most branches copy the displayed total
        // into amount before talking to the device.
        switch (juposType) {
            // -1 means no reader has been chosen, so the device chooser is shown instead.
            case -1:
                this.showDeviceChooserWithCallback(this.activityCallback);
                return;
            case 0:
                amount = totalAmountText.getText().toString();
                transService = PosController.getInstance(getActivity().getApplicationContext());
                transService.setCallback(getActivity());
                // On first use the controller is only initialised and the method returns, so this
                // tap does not post command 31.
                if (transService.getCommandController() == null) {
                    transService.init(getActivity().getApplicationContext());
                    return;
                }
                // Command 31 is posted straight away only when the controller reports a
                // connection; otherwise connectByType runs.
                if (transService.getCommandController().isConnected()) {
                    transService.post(31, null);
                    return;
                }
                this.connectByType();
                return;
            case 1:
                amount = totalAmountText.getText().toString();
                deviceManager = PosDeviceManager.getInstance();
                deviceManager.setActivity(getActivity());
                // Without a device, the manager is initialised and a connection is started. With a
                // ready device, the FC transaction is requested at step 0. Otherwise the device is
                // closed and reactivated before reconnecting.
                if (PosDeviceManager.getDevice() == null) {
                    deviceManager.init(getActivity().getApplicationContext());
                    this.connectByType();
                    return;
                }
                if (deviceManager.ready) {
                    deviceStep = 0;
                    this.requestFcTrans();
                    return;
                }
                if (PosDeviceManager.getDevice() != null) {
                    PosDeviceManager.getDevice().closeDevice();
                    PosDeviceManager.getDevice().activateDevice(null);
                    this.connectByType();
                    return;
                }
                return;
            case 2:
                this.showLoading(R.string.qingshuaka_POS3, false);
                amount = totalAmountText.getText().toString();
                // getQposType picks between two QposController variants, and any other value asks
                // the user for a connection mode.
                this.qposType = this.getQposType();
                switch (this.qposType) {
                    case 1: {
                        // Any earlier controller is destroyed first so that only one stays bound
                        // to the activity listener.
                        if (qposHelper != null) {
                            qposHelper.destroy();
                        }
                        Message message = new Message();
                        qposHelper = QposController.getInstance(177);
                        if (qposHelper == null) {
                            message.what = 1032;
                        } else {
                            message.what = 1033;
                            qposHelper.bindListener(this.getActivity(), qposListener);
                        }

                        // The result goes through resultHandler as 1032 when getInstance returned
                        // null or 1033 when a listener was bound, so connection follow-up runs as
                        // a queued message.
                        this.resultHandler.sendMessage(message);
                        return;
                    }
                    case 2: {
                        if (qposHelper != null) {
                            qposHelper.destroy();
                        }

                        qposHelper = QposController.getInstance(162);
                        Message message = new Message();
                        if (qposHelper == null) {
                            message.what = 1032;
                        } else {
                            message.what = 1033;
                            qposHelper.bindListener(this.getActivity(), qposListener);
                        }

                        this.resultHandler.sendMessage(message);
                        return;
                    }
                    default:
                        this.showConnectModeDialog();
                        return;
                }

            // Types 3, 11 and 51 all open the same card-type dialog with the current amount.
            case 3:
                amount = totalAmountText.getText().toString();
                this.showCardTypeDialog(this.activityCallback, this.amount, 0, null, null);
                return;
            // Type 5 shows a blocking progress dialog and lets QposConnectionManager connect. Its
            // payment result later goes back through sendOnlineResult in handleMessage.
            case 5:
                AppUtils.showProgressDialogWithResId(getActivity(), R.string.loading, false);
                amount = totalAmountText.getText().toString();
                connectionManager = QposConnectionManager.getInstance();
                connectionManager.connect(getActivity(), 1);
                return;
            case 11:
                amount = totalAmountText.getText().toString();
                this.showCardTypeDialog(this.activityCallback, this.amount, 0, null, null);
                return;
            case 51:
                amount = totalAmountText.getText().toString();
                this.showCardTypeDialog(this.activityCallback, this.amount, 0, null, null);
                return;
            case 52:
                connectionManager = QposConnectionManager.getInstance();
                connectionManager.connectBluetooth(getActivity());
                return;
            default:
                break;
        }
    }

    final void startSwipe() {
        // The loading indicator is shown before the background TradeThread2 starts, so the user
        // sees the prompt while the device works.
        this.showLoading(R.string.qingshuaka_POS3, false);

        new TradeThread2(this).start();
    }

    protected final void loginReader() {
        // Reader login differs between types 1 and 2 only in the deviceType code ("4" or "2").
        // That code appears in both the signature input and the query.
        switch (this.juposType) {
            case 1: {
                this.showLoading(R.string.loading, false);
                AppUtils.getUserInfo();
                String userTel = AppConfig.telNo;
                String devicePsamNo = PrefsUtil.getString(getActivity(), "device_psam_no");
                String userToken = AppUtils.getUserInfo().getPosSn();
                String sign = "";

                try {
                    // The signature input is telNo, psamNo twice (also sent as deviceId), the
                    // device type and the stored posSn, in that order. If md5Hex throws, the stack
                    // trace is printed and the request goes out with an empty signature.
                    sign = AppUtils.md5Hex(userTel + devicePsamNo + devicePsamNo + "4" + userToken);
                } catch (NoSuchAlgorithmException e1) {
                    e1.printStackTrace();
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                Map params = new HashMap();
                params.put("telNo", userTel);
                params.put("psamNo", devicePsamNo);
                params.put("deviceId", devicePsamNo);
                params.put("deviceType", "4");
                params.put("signature", sign);
                String url = HttpUtil.buildUrl("http://pos-gateway.example:9067/service2/poslogin.htm", params);
                // Request code 1000 makes handleMessage treat the reply as terminal parameters.
                HttpUtil.sendRequest(url, this, 1000);
                break;
            }
            case 2: {
                this.showLoading(R.string.loading, false);
                AppUtils.getUserInfo();
                String userTel = AppConfig.telNo;
                String devicePsamNo = PrefsUtil.getString(getActivity(), "device_psam_no");
                String userToken = AppUtils.getUserInfo().getPosSn();
                String sign = "";

                try {
                    sign = AppUtils.md5Hex(userTel + devicePsamNo + devicePsamNo + "2" + userToken);
                } catch (NoSuchAlgorithmException e1) {
                    e1.printStackTrace();
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                Map params = new HashMap();
                params.put("telNo", userTel);
                params.put("psamNo", devicePsamNo);
                params.put("deviceId", devicePsamNo);
                params.put("deviceType", "2");
                params.put("signature", sign);
                String url = HttpUtil.buildUrl("http://pos-gateway.example:9067/service2/poslogin.htm", params);
                HttpUtil.sendRequest(url, this, 1000);
                break;
            }
            default:
                break;
        }

    }

    public final void sendPinBlock() {
        this.showLoading(R.string.qingshuaka_POS3, false);
        // posSn must be a decimal integer string, or Integer.valueOf throws NumberFormatException
        // before anything reaches the device.
        int serial = Integer.valueOf(AppUtils.getUserInfo().getPosSn());
        byte[] serialBytes = HexUtils.hexToBytes(HexUtils.padLeft(serial + "", "0"));
        // Sends the serial, the amount converted by AppUtils.toAmountBytes, and the controller's
        // keyBytes in a single extension command.
        transService.executeExtCommand(serialBytes, AppUtils.toAmountBytes(amount), transService.keyBytes);
    }

    public final void sendTransInfo() {
        this.showLoading(R.string.qingshuaka_POS4, false);
        TransInElement element = new TransInElement();
        amount = totalAmountText.getText().toString();
        // Transaction type "11" carries the displayed total plus field 59, a small JSON text of
        // the form {"type":"0","telNo":...}.
        element.setTransType("11");
        element.setAmount(amount);
        AppUtils.getUserInfo();
        String field59 = "{\"type\":\"0\",\"telNo\":\"" + AppConfig.telNo + "\"}";
        ArrayList fields = new ArrayList();
        // String.getBytes() without arguments encodes field 59 with the platform default charset.
        fields.add(new TransInElement.Field8583(59, field59.getBytes()));
        element.setField8583s(fields);
        getActivity();
        deviceManager.sendTransaction(element);
    }

    public final void sendCardPayment() {
        this.showLoading(R.string.dealPaying, false);
        // billNo is reset to empty, and the identity fields are reloaded from preferences and user
        // info. token gets the same posSn value as posSn.
        billNo = "";
        psamNo = PrefsUtil.getString(getActivity(), "device_psam_no");
        posSn = AppUtils.getUserInfo().getPosSn();
        AppUtils.getUserInfo();
        telNo = AppConfig.telNo;
        token = AppUtils.getUserInfo().getPosSn();

        try {
            // Concatenation order billNo, amount, track, psamNo, posSn, pin, telNo, token is the
            // signature input. data55 is sent but not included in it.
            signature = AppUtils.md5Hex(billNo + amount + track + psamNo + posSn + pin + telNo + token);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        Map params = new HashMap();
        params.put("billNo", billNo);
        params.put("deviceType", "5");
        params.put("amount", amount);
        params.put("track", track);
        params.put("psamNo", psamNo);
        params.put("data55", data55);
        params.put("posSn", posSn);
        params.put("pin", pin);
        params.put("telNo", telNo);
        params.put("signature", signature);
        String url = HttpUtil.buildUrl("http://pos-gateway.example:9067/service2/mpay.htm", params);
        // Request code 1008 routes the reply to the payment result branch of handleMessage. The
        // track and PIN variants below use the same code.
        HttpUtil.sendRequest(url, this, 1008);
    }

    public final void sendTrackPayment() {
        this.showLoading(R.string.dealPaying, false);

        try {
            // Unlike sendCardPayment, this variant reloads none of the identity fields, so they
            // keep whatever values were last assigned. It sends deviceType "2" and no data55.
            signature = AppUtils.md5Hex(billNo + amount + track + psamNo + posSn + pin + telNo + token);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        Map params = new HashMap();
        params.put("billNo", billNo);
        params.put("deviceType", "2");
        params.put("amount", amount);
        params.put("track", track);
        params.put("psamNo", psamNo);
        params.put("posSn", posSn);
        params.put("pin", pin);
        params.put("telNo", telNo);
        params.put("signature", signature);
        String url = HttpUtil.buildUrl("http://pos-gateway.example:9067/service2/mpay.htm", params);
        HttpUtil.sendRequest(url, this, 1008);
    }

    public final void sendPinPayment() {
        this.showLoading(R.string.dealPaying, false);

        try {
            signature = AppUtils.md5Hex(billNo + amount + track + psamNo + posSn + pin + telNo + token);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        Map params = new HashMap();
        // Same request as the track variant except deviceType "3". It also relies on fields filled
        // earlier.
        params.put("deviceType", "3");
        params.put("billNo", billNo);
        params.put("amount", amount);
        params.put("track", track);
        params.put("psamNo", psamNo);
        params.put("posSn", posSn);
        params.put("pin", pin);
        params.put("telNo", telNo);
        params.put("signature", signature);
        String url = HttpUtil.buildUrl("http://pos-gateway.example:9067/service2/mpay.htm", params);
        HttpUtil.sendRequest(url, this, 1008);
    }

    public final void resetAmount() {
        // Clears all amount state and writes "0.00" directly into both fields instead of going
        // through refreshAmount.
        total = 0.0D;
        this.items.clear();
        this.clearInput();
        this.totalAmountText.setText("0.00");
        this.currentAmountText.setText("0.00");
    }

    @Override
    public boolean onLongClick(View view) {
        // A long press on delete wipes the entry and all items without the confirmation dialog
        // used by a short press.
        switch (view.getId()) {
            case R.id.btnDel:
                vibrate();
                clearInput();
                items.clear();
                total = 0.0D;
                refreshAmount();
                // Returning true consumes the long press, so Android does not also deliver a click
                // to onClick.
                return true;
            default:
                break;
        }
        return false;
    }

    public final void clearInput() {
        // Empties the digit buffer only. The items list and total stay as they are.
        inputDigits.delete(0, inputDigits.length());
    }

    // Checks whether the running total plus the typed amount passes the upper limit
    private boolean wouldExceedLimit(String newInput, int newLength) {
        // Splits the candidate into whole and cent parts the same way currentInputAmount does, so
        // "9999" becomes 99.99.
        String rightPart = "00";
        String leftPart = "0";
        if (newLength >= 3) {
            leftPart = newInput.substring(0, newInput.length() - 2);
            rightPart = newInput.substring(newInput.length() - 2);
        } else {
            switch (inputDigits.length()) {
                case 1:
                    leftPart = "0";
                    rightPart = "0" + inputDigits.toString();
                    break;
                case 2:
                    leftPart = "0";
                    rightPart = inputDigits.toString();
                    break;
                default:
                    break;
            }
        }
        // calculateTotal already includes the current entry, so it is subtracted and the candidate
        // added. For example, items of 99,999,990.00 with "999" typed, pressing 9 gives
        // 99,999,999.99 − 9.99 + 99.99 = 100,000,089.99, which is rejected. The call also
        // refreshes the cached total as a side effect.
        return BigDecimal.valueOf(calculateTotal()).subtract(new BigDecimal(currentInputAmount()))
                .add(new BigDecimal(leftPart + decimalPoint + rightPart)).doubleValue() > 9.999999999E07;
    }

    final void refreshAmount() {
        String string = currentInputAmount();
        currentAmountText.setText(string);
        // With no items the total field simply mirrors the current entry, so the two displays
        // match.
        if (items.size() == 0) {
            totalAmountText.setText(string);
        } else {
            // With items, the total is rounded half-up to two places and printed without exponent
            // notation, so 12.50 plus an entry of 3.00 shows "15.50".
            string = BigDecimal.valueOf(calculateTotal()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            if ((String.valueOf(string).substring(string.indexOf(".") + 1).length() < 2)) {
                totalAmountText.setText(string + "0");
            } else {
                totalAmountText.setText(string);
            }
        }
    }

    private double calculateTotal() {
        double sum = 0.0D;
        // Each item contributes its amount times its count. The running sum is converted back to
        // double after every step.
        for (int i = 0; i < items.size(); ++i) {
            TransactionItem transactionItem = (TransactionItem) items.get(i);
            String itemAmount = transactionItem.getAmount();
            int count = transactionItem.getCount();
            BigDecimal price = new BigDecimal(itemAmount);
            // For example, one item "2.50" with count 2 adds 5.00.
            sum = new BigDecimal(sum).add(price.multiply(new BigDecimal(count))).doubleValue();
        }

        // The current entry is added as well, so the result is the grand total the user would pay,
        // not only the committed items.
        sum = new BigDecimal(sum).add(new BigDecimal(currentInputAmount())).doubleValue();
        // The sum is rounded half-down to two places before caching, so the stored total never
        // carries extra decimals from the double arithmetic.
        sum = new BigDecimal(sum).setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue();
        total = sum;
        return sum;
    }

    // Formats the typed digits as an amount with two decimal places
    private String currentInputAmount() {
        // Examples: no digits gives 0.00, "5" gives 0.05, "45" gives 0.45 and "12345" gives
        // 123.45.
        String leftPart = "0";
        String rightPart = "00";
        if (inputDigits.length() >= 3) {
            leftPart = inputDigits.toString().substring(0, inputDigits.length() - 2);
            rightPart = inputDigits.toString().substring(inputDigits.length() - 2);
        } else {
            switch (inputDigits.length()) {
                case 1:
                    leftPart = "0";
                    rightPart = "0" + inputDigits.toString();
                    break;
                case 2:
                    leftPart = "0";
                    rightPart = inputDigits.toString();
            }
        }
        return leftPart + decimalPoint + rightPart;
    }

    @Override
    public final void onMessageReceived(Message message) {
        // 1005 is the confirmed clear from the delete dialog, and 1009 is a deal-exception dialog
        // result passed on to the host activity.
        switch (message.what) {
            case 1005:
                // Only the items and total are cleared here; the typed digits survive and stay
                // visible after refreshAmount.
                total = 0.0D;
                this.items.clear();
                this.refreshAmount();
                break;
            case 1009:
                Message forward = new Message();
                forward.what = 1009;
                this.activityCallback.dispatch(forward);
                break;
            default:
                break;
        }

    }

    @Override
    public final void handleMessage(Message msg) {
        // Loading is hidden before any branch, so every reply ends the spinner even when it is
        // ignored.
        this.hideLoading();
        switch (msg.what) {
            case 1000: {
                HttpResponse response = (HttpResponse) msg.obj;
                // A missing or empty body is treated as a transport failure. Its toast depends on
                // whether ConnectivityManager reports an available network.
                if (response != null && !StringUtils.isEmpty(response.getBody())) {
                    this.terminalParams = AppUtils.parseTerminalInfo(response.getBody());
                    if (this.terminalParams != null && this.terminalParams.isSuccess()) {
                        // A successful login replaces the stored posSn with the returned key
                        // address, which later signatures and sendPinBlock use.
                        AppUtils.getUserInfo().setPosSn(this.terminalParams.getKeyAddress());
                        switch (this.juposType) {
                            case 1:
                                // Type 1 goes on only if the reader is still connected. The next
                                // device step depends on the flags in terminalParams.
                                if (!connected) {
                                    this.hideLoading();
                                    AppUtils.showToast(this.getActivity(), "POS4.0连接失败");
                                    return;
                                }

                                TransInElement element;
                                // When key download is required, the F9 transaction goes to the
                                // returned host and port (parsed with Integer.valueOf) and marks
                                // the reader as needing init.
                                if (this.terminalParams.getDownTmk()) {
                                    needInit = true;
                                    this.showLoading(R.string.device_init, false);
                                    deviceStep = 1026;
                                    element = new TransInElement();
                                    element.setTransType("F9");
                                    element.setOperatorId("0001");
                                    getActivity();
                                    deviceManager.sendTransaction(element, this.terminalParams.getRkisIp(), Integer.valueOf(this.terminalParams.getRkisPort()).intValue());
                                    return;
                                }
                                needInit = false;
                                // Otherwise the FA step writes merchant id, name, terminal id and
                                // a fixed TPDU to the reader, or the 00 step logs it in when
                                // isKeyRotated is set.
                                if (this.terminalParams.getKeyEnabled()) {
                                    this.showLoading(R.string.device_setting, false);
                                    deviceStep = 1027;
                                    element = new TransInElement();
                                    element.setTransType("FA");
                                    element.setMerchantNO(this.terminalParams.getMerchantId());
                                    element.setMerchantName(this.terminalParams.getMerchantName());
                                    element.setTerminalID(this.terminalParams.getPosNum());
                                    element.setTpdu("6000000001");
                                    getActivity();
                                    deviceManager.sendTransaction(element);
                                    return;
                                } else if (this.terminalParams.isKeyRotated()) {
                                    deviceStep = 1028;
                                    this.showLoading(R.string.device_login, false);
                                    element = new TransInElement();
                                    element.setTransType("00");
                                    element.setOperatorId("0001");
                                    getActivity();
                                    deviceManager.sendTransaction(element);
                                    return;
                                } else {
                                    // With no setup step pending, the setup flags are saved as
                                    // done and the amount is sent straight to the reader at step
                                    // 1.
                                    saveCheckState(Boolean.valueOf(true));
                                    setSetUp(true);
                                    deviceStep = 1;
                                    this.sendTransInfo();
                                    return;
                                }
                            case 2:
                                // Type 2 stores the key serial under "TCK", hex-decodes it into
                                // QposController, then starts the swipe thread.
                                PrefsUtil.putString(this.getActivity(), "TCK", this.terminalParams.getKeySerial());
                                byte[] keyBytes = HexUtil.fromHex(this.terminalParams.getKeySerial());
                                QposController.setTck(keyBytes);
                                this.startSwipe();
                                return;
                            default:
                                return;
                        }
                    } else if (this.terminalParams != null && !this.terminalParams.isSuccess()) {
                        AppUtils.showToast(this.getActivity(), this.terminalParams.getMessage());
                        return;
                    } else {
                        AppUtils.showToast(this.getActivity(), "下载参数失败");
                        return;
                    }
                } else {
                    ConnectivityManager connectivityManager = (ConnectivityManager) this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()) {
                        AppUtils.showToast(this.getActivity(), this.getResources().getString(R.string.request_error));
                        return;
                    } else {
                        AppUtils.showToast(this.getActivity(), this.getResources().getString(R.string.web_error));
                        return;
                    }
                }
            }

            case 1008: {
                HttpResponse response = (HttpResponse) msg.obj;
                // A payment reply with a successful TradeRecord records tradeId and bumps posSn by
                // one, so "41" becomes "42". A non-numeric posSn throws here.
                if (response != null && !StringUtils.isEmpty(response.getBody())) {
                    TradeRecord tradeRecord = AppUtils.parseCardPayment(response.getBody());
                    if (tradeRecord != null && tradeRecord.isSuccess()) {
                        this.tradeId = tradeRecord.getTradeId();
                        AppUtils.getUserInfo().setPosSn(Integer.valueOf(posSn).intValue() + 1 + "");
                        // For reader type 5, a non-empty IC script is sent back to the reader and
                        // the method returns. That path skips the 1011 dispatch and the amount
                        // reset below.
                        if (this.juposType == 5) {
                            if (tradeRecord.getIcScript() != null && tradeRecord.getIcScript().length() != 0) {
                                connectionManager.sendOnlineResult(tradeRecord.getIcScript());
                                return;
                            }
                            connectionManager.sendOnlineResult(null);
                        }
                        // The other success paths report 1011 to the host activity and clear the
                        // entry, items and total.
                        Message success = new Message();
                        success.what = 1011;
                        this.activityCallback.dispatch(success);
                        this.clearInput();
                        this.items.clear();
                        this.total = 0.0D;
                        this.refreshAmount();
                        return;
                    } else {
                        // On a failed payment, reader type 5 in card mode 2 still receives a null
                        // online result.
                        if (this.juposType == 5 && this.cardMode == 2) {
                            connectionManager.sendOnlineResult(null);
                        }

                        // A reply that cannot be parsed shows the deal-exception dialog and also
                        // dispatches 1009 directly.
                        if (tradeRecord == null) {
                            this.dialogFragment.setContent(R.drawable.icon_warning, R.string.alert_dialog_title_deal_exception, R.string.alert_dialog_content_deal_exception, 1009);
                            this.dialogFragment.show(this.getActivity().getSupportFragmentManager(), "DEAL_EXCEPTION");
                            Message failure = new Message();
                            failure.what = 1009;
                            this.activityCallback.dispatch(failure);
                            return;
                        } else {
                            // The first failure builds the dialog with the server message or a
                            // plain fallback text. Later failures reuse it and append the
                            // described response code when no message is given.
                            if (this.errorDialog == null) {
                                this.errorDialog = new AlertDialog.Builder(this.getActivity()).setTitle(R.string.alert_dialog_title_deal_exception).setMessage(tradeRecord.getMessage() != null ? tradeRecord.getMessage() : "交易异常").setPositiveButton(R.string.alert_dialog_ok, new DialogDismissAltListener(this)).create();
                            } else {
                                this.errorDialog.setTitle(R.string.alert_dialog_title_deal_exception);
                                this.errorDialog.setMessage(tradeRecord.getMessage() != null ? tradeRecord.getMessage() : "交易异常:" + AppUtils.describeRespCode(tradeRecord.getRespCode()));
                            }

                            this.errorDialog.show();
                            return;
                        }
                    }
                } else {
                    ConnectivityManager connectivityManager = (ConnectivityManager) this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()) {
                        AppUtils.showToast(this.getActivity(), this.getResources().getString(R.string.request_error));
                    } else {
                        AppUtils.showToast(this.getActivity(), this.getResources().getString(R.string.web_error));
                    }

                    // On transport failure, reader type 5 in card mode 2 also gets a null online
                    // result after the toast.
                    if (this.juposType == 5 && this.cardMode == 2) {
                        connectionManager.sendOnlineResult(null);
                        return;
                    }
                    return;
                }
            }
            case 1057: {
                this.hideLoading();
                HttpResponse response = (HttpResponse) msg.obj;
                if (response != null && !StringUtils.isEmpty(response.getBody())) {
                    CardInfo cardInfo = AppUtils.parseTradeIdResult(response.getBody());
                    // Any non-empty reply clears the "ICBACK" URL saved by uploadIcData, whatever
                    // the outcome.
                    PrefsUtil.putString(this.getActivity(), "ICBACK", "");
                    if (cardInfo != null) {
                        // Response code "00" reports success (1011); any other code reports 1060
                        // to the host activity.
                        if (cardInfo.getRespCode().equals("00")) {
                            Message success = new Message();
                            success.what = 1011;
                            this.activityCallback.dispatch(success);
                        } else {
                            Message failure = new Message();
                            failure.what = 1060;
                            this.activityCallback.dispatch(failure);
                        }

                        return;
                    } else {
                        this.dialogFragment.setContent(R.drawable.icon_warning, R.string.alert_dialog_title_deal_exception, R.string.alert_dialog_content_deal_exception, 1009);
                        this.dialogFragment.show(this.getActivity().getSupportFragmentManager(), "DEAL_EXCEPTION");
                        Message failure = new Message();
                        failure.what = 1009;
                        this.activityCallback.dispatch(failure);
                        return;
                    }
                } else {
                    this.dialogFragment.setContent(R.drawable.icon_warning, R.string.alert_dialog_title_deal_exception, R.string.alert_dialog_content_deal_exception, 1009);
                    this.dialogFragment.show(this.getActivity().getSupportFragmentManager(), "DEAL_EXCEPTION");
                    Message failure = new Message();
                    failure.what = 1009;
                    this.activityCallback.dispatch(failure);
                    return;
                }
            }
            case 1102: {
                HttpResponse response = (HttpResponse) msg.obj;
                if (response != null && !StringUtils.isEmpty(response.getBody())) {
                    OperationResult result = AppUtils.parseSimpleResult(response.getBody());
                    if (result == null) {
                        this.dialogFragment.setContent(R.drawable.icon_warning, R.string.alert_dialog_title_deal_exception, R.string.alert_dialog_content_deal_exception, 1009);
                        this.dialogFragment.show(this.getActivity().getSupportFragmentManager(), "DEAL_EXCEPTION");
                        Message failure = new Message();
                        failure.what = 1009;
                        this.activityCallback.dispatch(failure);
                        return;
                    } else {
                        // A successful result is passed on as 1102 and fully resets the amount
                        // state. A failure reuses the shared errorDialog like the payment branch
                        // does.
                        if (result.isSuccess()) {
                            Message success = new Message();
                            success.what = 1102;
                            this.activityCallback.dispatch(success);
                            this.resetAmount();
                        } else {
                            if (this.errorDialog == null) {
                                this.errorDialog = new AlertDialog.Builder(this.getActivity()).setTitle(R.string.alert_dialog_title_deal_exception).setMessage(result.getMessage() != null ? result.getMessage() : "交易异常").setPositiveButton(R.string.alert_dialog_ok, new DialogDismissListener2(this)).create();
                            } else {
                                this.errorDialog.setTitle(R.string.alert_dialog_title_deal_exception);
                                this.errorDialog.setMessage(result.getMessage() != null ? result.getMessage() : "交易异常:" + AppUtils.describeRespCode(result.getErrorCode()));
                            }

                            this.errorDialog.show();
                        }

                        return;
                    }
                } else {
                    ConnectivityManager connectivityManager = (ConnectivityManager) this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()) {
                        AppUtils.showToast(this.getActivity(), this.getResources().getString(R.string.request_error));
                    } else {
                        AppUtils.showToast(this.getActivity(), this.getResources().getString(R.string.web_error));
                    }

                    return;
                }
            }
            default:
                break;
        }

    }

    public final void onScanResult(Intent intent) {
        // The scanned text comes from the "result" extra and is processed on a WxPayThread while
        // loading shows.
        int flags = intent.getFlags();
        this.getActivity();
        if (flags == -1) {
            String result = intent.getExtras().getString("result");
            this.showLoading(R.string.loading, false);
            (new WxPayThread(this, result)).start();
        }

    }

    public final void uploadIcData(String data) {
        String sign = "";
        this.showLoading(R.string.loading, false);
        Map params = new HashMap();
        try {
            // The signature input follows the query order: telNo, psamNo, result "0", an empty
            // script, the IC data, device type "5", tradeId and token. tradeId comes from the last
            // successful payment reply.
            sign = AppUtils.md5Hex(telNo + psamNo + "0" + "" + data + "5" + tradeId + token);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        params.put("telNo", telNo);
        params.put("psamNo", psamNo);
        params.put("result", "0");
        params.put("resultScript", "");
        params.put("icData", data);
        params.put("deviceType", "5");
        params.put("tradeId", tradeId);
        params.put("signature", sign);
        String url = HttpUtil.buildUrl("http://pos-gateway.example:9067/service2/uploadicdata.htm", params);
        // The full request URL is saved under "ICBACK" before sending and cleared when the 1057
        // reply has a body, so a non-empty value means the upload has not been answered.
        PrefsUtil.putString(this.getActivity(), "ICBACK", url);
        HttpUtil.sendRequest(url, this, 1057);
    }

}
