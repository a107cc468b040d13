/*
 * Runs the PIN-entry and submit step of a card operation. It shows card data from
 * AppUtils.getCardData(), takes a six-digit PIN on an on-screen keypad with shuffled digits, and
 * on confirm sends a signed HTTP request for the operation picked by txType. handleMessage takes
 * each response by its request code, reports results to the host activity through
 * listener.dispatch, and when mode is 1 sends an online result to the connection manager
 * singleton. onClick fills the fields posSn, psamNo, telNo, terminalSeq and amount, which later
 * read them; uploadIcData also relies on tradeId as replaced by a successful payment response.
 */
package com.norrotra.qpose.fragment;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotra.qpose.ActivityMessageCallback;
import com.norrotra.qpose.ErrorDialogFragment;
import com.norrotra.qpose.MessageCallback;
import com.norrotra.qpose.PosConnectFragment;
import com.norrotra.qpose.R;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.CardInfo;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.data.TradeRecord;
import com.norrotra.qpose.data.TransactionReceipt;
import com.norrotra.qpose.device.QposConnectionManager;
import com.norrotra.qpose.util.AesUtils;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;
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
 * The host activity must implement ActivityMessageCallback, because onAttach casts to it. The
 * fragment plays three callback roles: click listener for the keypad and buttons, the HttpCallback
 * passed to every sendRequest call, and the MessageCallback given to the error dialog.
 */
public final class TradeFragment extends PosConnectFragment implements View.OnClickListener,
        HttpUtil.HttpCallback, MessageCallback {

    /**
     * View references bound in onCreateView; they stay null until that method has run.
     */
    TextView cardNumView;
    TextView passwordView;
    TextView moneyView;
    TextView noticeView;
    Button backButton;
    Button sureButton;
    Button finishButton;

    LinearLayout keyboardLayout;

    /**
     * Slot i holds the button whose id is btn_keyboard_i, but its label is whatever digit
     * showKeypad assigned. The digit cases in onClick append the label, not the digit in the id.
     */
    Button[] digitButtons = new Button[10];

    // 界面传递参数
    int txType;
    /**
     * Starts as the trade id from card data and is sent with cancel requests. A successful payment
     * response (case 1008) overwrites it, so uploadIcData then sends the server's new id.
     */
    String tradeId = "";

    // 具体操作参数
    String posSn = "";
    /**
     * Amount used by the last request, set in every branch of onClick. For a phone top-up it comes
     * from extras index 1 rather than from the card data amount. Case 1019 copies it into the
     * cancel record.
     */
    String amount = "";
    /**
     * Set from card data in every branch of onClick, then read again by uploadIcData and by case
     * 1019.
     */
    String psamNo = "";
    /**
     * Copied from AppConfig.telNo in every branch of onClick; it is part of every signature built
     * here.
     */
    String telNo = "";
    /**
     * Always equal to the user's posSn at the time of the click. It is the last element of every
     * signature string.
     */
    String terminalSeq = "";
    String reserved1 = "";
    String reserved2 = "";
    String reserved3 = "";

    /**
     * Notice flag from card data. A value of 0 hides the notice view and makes a successful
     * payment dispatch 1011 at once. A value of 1 makes the response handlers report an online
     * result to the connection manager, and may forward an IC script.
     */
    int mode;

    Map params = new HashMap();

    /**
     * Host activity, set in onAttach. Successful outcomes and deal-exception alerts reach it as
     * Message objects through dispatch.
     */
    ActivityMessageCallback listener;

    { handler = new CardReadHandler2(this); }

    private static int counter = 0;

    /**
     * Built on the first failed payment and reused later, with only its title and message
     * replaced. The reused path adds describeRespCode text to its fallback message.
     */
    AlertDialog alertDialog;

    /**
     * Created in onAttach with this fragment as its callback. The code 1009 passed to setContent
     * matches the one case handled in onMessageReceived.
     */
    ErrorDialogFragment errorDialog;

    /**
     * Balance result parsed from a 1016 response; the host receives it as the obj of its message.
     */
    TransactionReceipt queryResult;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException at attach time if the activity does not implement
        // ActivityMessageCallback.
        listener = (ActivityMessageCallback) activity;

        // 创建弹框
        errorDialog = new ErrorDialogFragment();
        // Registers this fragment as the dialog's MessageCallback, so it reaches
        // onMessageReceived.
        errorDialog.setCallback(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the views, wires the listeners, shows a shuffled keypad, and sets visibility from the
     * current card data. AppUtils.getCardData() is read several times here, so it must be
     * populated before the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.aishualayout, null);

        cardNumView = (TextView) rootView.findViewById(R.id.tv_card_num);
        passwordView = (TextView) rootView.findViewById(R.id.tv_password_num);
        moneyView = (TextView) rootView.findViewById(R.id.tv_card_money);
        noticeView=(TextView)rootView.findViewById(R.id.tv_input_notice);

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

        keyboardLayout = (LinearLayout)rootView.findViewById(R.id.layout_keyboard);

        // Only these four views get the listener here. The ten digit buttons get it inside
        // showKeypad.
        passwordView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        showKeypad();

        // Any mode other than 0 shows the notice. The same value later controls the
        // connection-manager calls in handleMessage.
        mode = AppUtils.getCardData().getNoticeFlag();
        if (mode == 0) {
            noticeView.setVisibility(View.GONE);
        } else {
            noticeView.setVisibility(View.VISIBLE);
        }

        cardNumView.setText(AppUtils.getCardData().getCardNumber());

        // Type 2 (balance) hides the amount, and type 1 (cancel) shows it with a minus sign. For
        // example, amount "12.00" is shown as "-12.00元" for type 1 and "12.00元" for types 0, 3, 4
        // and 5.
        txType = AppUtils.getCardData().getTradeType();
        if (txType == 2) {
            moneyView.setVisibility(View.GONE);
        } else {
            if (txType == 1) {
                moneyView.setVisibility(View.VISIBLE);
                moneyView.setText("-" + AppUtils.getCardData().getAmount() + "元");
            } else {
                moneyView.setVisibility(View.VISIBLE);
                moneyView.setText(AppUtils.getCardData().getAmount() + "元");
            }
        }

        // Captured here so cancel requests can send it; case 1008 may replace it later.
        tradeId = AppUtils.getCardData().getTradeId();

        return rootView;
    }

    // 显示数字键盘并随机排列按键上的数字
    private void showKeypad() {
        // Shows the keypad and gives the ten buttons the digits 0–9 in random order, with each
        // digit used once. It is called on create and each time the PIN field reopens the keypad,
        // so every reopen reshuffles the labels.
        keyboardLayout.setVisibility(View.VISIBLE);
        // Records which digits are already placed; all ten start false.
        Map vis = new HashMap();
        for(int j =0 ; j < 10 ; j++) {
            vis.put(j, false);
        }
        int i = 0;
        // Rejection sampling: draws a random digit and keeps it only if unused, moving on to the
        // next button. The loop stops once all ten buttons are labelled, so the number of draws
        // varies; the last button may take several tries.
        do {
            int index = new Random().nextInt(10);
            if (!(Boolean) vis.get(index)) {
                vis.put(index, true);
                // For example, if the first draw is 7, button slot 0 gets the label "7". Pressing
                // it then appends 7, even though its id is btn_keyboard_0.
                digitButtons[i].setText(index + "");
                // Setting the listener again on a reshuffle just replaces the same listener.
                digitButtons[i].setOnClickListener(this);
                i++;
            }

        } while(i < 10);
    }

    @Override
    public void onClick(View view) {
        // Branches on the clicked view id: confirm, the ten digit keys, backspace, finish, and the
        // PIN field toggle.
        switch (view.getId()) {
            case R.id.btn_card_sure:
                passwordView.getText().toString().trim();
                // Each transaction branch follows the same steps: show loading, gather card and
                // user data into the fields, encrypt the entered PIN, hash a branch-specific
                // concatenation into the signature, build the query, and send it with a request
                // code. handleMessage later matches on that code.
                if (txType == 0) { // 刷卡交易
                    // The loading indicator set here is hidden at the start of the matching
                    // handleMessage case.
                    showLoading(R.string.dealPaying, false);
                    String sign = "";
                    amount = AppUtils.getCardData().getAmount();
                    String track = AppUtils.getCardData().getTrack();
                    psamNo = AppUtils.getCardData().getPsamNo();
                    posSn = AppUtils.getUserInfo().getPosSn();
                    AppUtils.getUserInfo();
                    telNo = AppConfig.telNo;
                    terminalSeq = AppUtils.getUserInfo().getPosSn();
                    String password = "";
                    try {
                        // Encrypts the trimmed keypad text with AesUtils. If encryption throws,
                        // password stays "" and the request is still built and sent with that
                        // empty value.
                        password = AesUtils.encrypt(passwordView.getText().toString().trim(), "11111111");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The MD5 input is amount, track, psamNo, posSn, encrypted password,
                        // telNo, terminalSeq, joined in that order with no separators. For
                        // example, "1.00","T","P","5","X","N","5" hashes "1.00TP5XN5". The raw
                        // password goes into the hash, while the pin parameter is URL-encoded. If
                        // hashing throws, signature stays "".
                        sign = AppUtils.md5Hex("" + amount + track + psamNo + posSn +
                                password + telNo + terminalSeq);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // A fresh local map per request; the field with the same name is left
                    // unchanged.
                    Map params = new HashMap();
                    params.put("deviceType", "6");
                    params.put("billNo", "");
                    params.put("amount", amount);
                    params.put("track", track);
                    params.put("psamNo", psamNo);
                    params.put("posSn", posSn);
                    // The single-argument URLEncoder.encode uses the platform default charset.
                    params.put("pin", URLEncoder.encode(password));
                    params.put("telNo", telNo);
                    params.put("data55", AppUtils.getCardData().getData55());
                    params.put("signature", sign);
                    String requestUrl = HttpUtil.buildUrl("http://gateway.example:9067/service2/mpay.htm", params);
                    // Code 1008 selects the payment case in handleMessage.
                    HttpUtil.sendRequest(requestUrl, this, 1008);
                } else if (txType == 1) { // 撤销交易
                    showLoading(R.string.dealPaying, false);
                    String sign = "";
                    amount = AppUtils.getCardData().getAmount();
                    String track = AppUtils.getCardData().getTrack();
                    psamNo = AppUtils.getCardData().getPsamNo();
                    posSn = AppUtils.getUserInfo().getPosSn();
                    AppUtils.getUserInfo();
                    telNo = AppConfig.telNo;
                    terminalSeq = AppUtils.getUserInfo().getPosSn();
                    String password = "";
                    try {
                        password = AesUtils.encrypt(passwordView.getText().toString().trim(), "11111111");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Differs from the payment signature only by the leading tradeId.
                        sign = AppUtils.md5Hex("" + tradeId + amount + track + psamNo + posSn +
                                password + telNo + terminalSeq);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    Map params = new HashMap();
                    params.put("deviceType", "6");
                    params.put("tradeId", tradeId);
                    params.put("amount", amount);
                    params.put("track", track);
                    params.put("psamNo", psamNo);
                    params.put("posSn", posSn);
                    params.put("pin", URLEncoder.encode(password));
                    params.put("data55", AppUtils.getCardData().getData55());
                    params.put("telNo", telNo);
                    params.put("signature", sign);
                    String requestUrl = HttpUtil.buildUrl("http://gateway.example:9067/service2/cancel.htm", params);
                    // Code 1019 selects the cancel case in handleMessage.
                    HttpUtil.sendRequest(requestUrl, this, 1019);
                } else if (txType == 2) { // 查询余额
                    showLoading(R.string.dealPaying, false);
                    String sign = "";
                    amount = AppUtils.getCardData().getAmount();
                    String track = AppUtils.getCardData().getTrack();
                    psamNo = AppUtils.getCardData().getPsamNo();
                    posSn = AppUtils.getUserInfo().getPosSn();
                    AppUtils.getUserInfo();
                    telNo = AppConfig.telNo;
                    terminalSeq = AppUtils.getUserInfo().getPosSn();
                    String password = "";
                    try {
                        password = AesUtils.encrypt(passwordView.getText().toString().trim(), "11111111");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The signature string starts at track; there is no amount or tradeId.
                        sign = AppUtils.md5Hex("" + track + psamNo + posSn
                                + password + telNo + terminalSeq);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    Map params = new HashMap();
                    params.put("deviceType", "6");
                    params.put("track", track);
                    params.put("psamNo", psamNo);
                    params.put("posSn", posSn);
                    params.put("pin", URLEncoder.encode(password));
                    params.put("telNo", telNo);
                    params.put("data55", AppUtils.getCardData().getData55());
                    params.put("signature", sign);
                    String requestUrl = HttpUtil.buildUrl("http://gateway.example:9067/service2/getbalance.htm", params);
                    // Code 1016 selects the query case, which hands a TransactionReceipt to the
                    // host.
                    HttpUtil.sendRequest(requestUrl, this, 1016);
                } else if (txType == 3) { // 转账
                    showLoading(R.string.dealPaying, false);
                    String sign = "";
                    String inTelNo = (String) AppUtils.getCardData().getExtras().get(4);
                    String depositName = (String) AppUtils.getCardData().getExtras().get(0);
                    String cardAsn = (String) AppUtils.getCardData().getExtras().get(1);
                    String fee = (String) AppUtils.getCardData().getExtras().get(2);
                    amount = AppUtils.getCardData().getAmount();
                    String track = AppUtils.getCardData().getTrack();
                    psamNo = AppUtils.getCardData().getPsamNo();
                    posSn = AppUtils.getUserInfo().getPosSn();
                    AppUtils.getUserInfo();
                    telNo = AppConfig.telNo;
                    terminalSeq = AppUtils.getUserInfo().getPosSn();
                    String password = "";
                    String data55 = AppUtils.getCardData().getData55();
                    try {
                        password = AesUtils.encrypt(passwordView.getText().toString().trim(), "11111111");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The order is telNo, asn, amount, name, track, password, psamNo, posSn,
                        // the literal "6" (the deviceType value), data55, fee, inTelNo,
                        // terminalSeq. The name and pin are hashed unencoded but sent URL-encoded.
                        sign = AppUtils.md5Hex("" + telNo + cardAsn + amount + depositName +
                                track + password + psamNo + posSn + "6" + data55 + fee
                                + inTelNo + terminalSeq);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Map params = new HashMap();
                    params.put("deviceType", "6");
                    params.put("asn", cardAsn);
                    params.put("name", URLEncoder.encode(depositName));
                    params.put("track", track);
                    params.put("amount", amount);
                    params.put("psamNo", psamNo);
                    params.put("fee", fee);
                    params.put("inTelNo", inTelNo);
                    params.put("posSn", posSn);
                    params.put("pin", URLEncoder.encode(password));
                    params.put("telNo", telNo);
                    params.put("data55", data55);
                    params.put("signature", sign);
                    String requestUrl = HttpUtil.buildUrl("http://gateway.example:9067/service2/c2ctransfer.htm", params);
                    // Code 1087 selects the transfer case in handleMessage.
                    HttpUtil.sendRequest(requestUrl, this, 1087);
                } else if (txType == 4) { // 信用卡还款
                    showLoading(R.string.dealPaying, false);
                    String sign = "";
                    String bankName = (String) AppUtils.getCardData().getExtras().get(4);
                    String depositName = (String) AppUtils.getCardData().getExtras().get(0);
                    String cardAsn = (String) AppUtils.getCardData().getExtras().get(1);
                    String fee = (String) AppUtils.getCardData().getExtras().get(2);
                    amount = AppUtils.getCardData().getAmount();
                    String track = AppUtils.getCardData().getTrack();
                    psamNo = AppUtils.getCardData().getPsamNo();
                    posSn = AppUtils.getUserInfo().getPosSn();
                    AppUtils.getUserInfo();
                    telNo = AppConfig.telNo;
                    terminalSeq = AppUtils.getUserInfo().getPosSn();
                    String password = "";
                    String data55 = AppUtils.getCardData().getData55();
                    try {
                        password = AesUtils.encrypt(passwordView.getText().toString().trim(), "11111111");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Same order as the transfer signature, with bankName where inTelNo was.
                        sign = AppUtils.md5Hex("" + telNo + cardAsn + amount + depositName +
                                track + password + psamNo + posSn + "6" + data55 + fee
                                + bankName + terminalSeq);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Map params = new HashMap();
                    params.put("deviceType", "6");
                    params.put("asn", cardAsn);
                    params.put("name", URLEncoder.encode(depositName));
                    params.put("track", track);
                    params.put("amount", amount);
                    params.put("psamNo", psamNo);
                    params.put("fee", fee);
                    params.put("bankCode", bankName);
                    params.put("posSn", posSn);
                    params.put("pin", URLEncoder.encode(password));
                    params.put("telNo", telNo);
                    params.put("data55", data55);
                    params.put("signature", sign);
                    String requestUrl = HttpUtil.buildUrl("http://gateway.example:9067/service2/creditcardrepayment.htm", params);
                    // Code 1088 selects the repayment case in handleMessage.
                    HttpUtil.sendRequest(requestUrl, this, 1088);
                } else if (txType == 5) { // 手机充值
                    showLoading(R.string.dealPaying, false);
                    String sign = "";
                    String mobileNo = (String) AppUtils.getCardData().getExtras().get(0);
                    amount = (String) AppUtils.getCardData().getExtras().get(1);
                    String realAmount = AppUtils.getCardData().getAmount();
                    String track = AppUtils.getCardData().getTrack();
                    psamNo = AppUtils.getCardData().getPsamNo();
                    posSn = AppUtils.getUserInfo().getPosSn();
                    AppUtils.getUserInfo();
                    telNo = AppConfig.telNo;
                    terminalSeq = AppUtils.getUserInfo().getPosSn();
                    String password = "";
                    String data55 = AppUtils.getCardData().getData55();
                    try {
                        password = AesUtils.encrypt(passwordView.getText().toString().trim(), "11111111");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The order is telNo, topup number, amount, realAmount, track, password,
                        // psamNo, posSn, "6", data55, terminalSeq; there is no fee.
                        sign = AppUtils.md5Hex("" + telNo + mobileNo + amount + realAmount +
                                track + password + psamNo + posSn + "6" + data55 + terminalSeq);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Map params = new HashMap();
                    params.put("deviceType", "6");
                    params.put("topupTelNo", mobileNo);
                    params.put("track", track);
                    params.put("amount", amount);
                    params.put("psamNo", psamNo);
                    params.put("realAmount", realAmount);
                    params.put("posSn", posSn);
                    params.put("pin", URLEncoder.encode(password));
                    params.put("telNo", telNo);
                    params.put("data55", data55);
                    params.put("signature", sign);
                    String requestUrl = HttpUtil.buildUrl("http://gateway.example:9067/service2/charge.htm", params);
                    // Code 1089 selects the top-up case in handleMessage.
                    HttpUtil.sendRequest(requestUrl, this, 1089);
                }
                break;
            // Each digit case works the same way. Input is capped at six characters: a press at
            // six is ignored, and the press that reaches six hides the keypad. For example,
            // "12345" plus a button labelled "9" becomes "123459" and the keypad closes.
            case R.id.btn_keyboard_1:
                String num1 = passwordView.getText().toString().trim();
                if (num1 == null || num1.length() == 0) {
                    num1 = "";
                }
                if (num1.length() == 6) {
                    break;
                }
                num1 += digitButtons[1].getText().toString();
                passwordView.setText(num1);
                if (num1.length() == 6) {
                    keyboardLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_keyboard_2:
                String num2 = passwordView.getText().toString().trim();
                if (num2 == null || num2.length() == 0) {
                    num2 = "";
                }
                if (num2.length() == 6) {
                    break;
                }
                num2 += digitButtons[2].getText().toString();
                passwordView.setText(num2);
                if (num2.length() == 6) {
                    keyboardLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_keyboard_3:
                String num3 = passwordView.getText().toString().trim();
                if (num3 == null || num3.length() == 0) {
                    num3 = "";
                }
                if (num3.length() == 6) {
                    break;
                }
                num3 += digitButtons[3].getText().toString();
                passwordView.setText(num3);
                if (num3.length() == 6) {
                    keyboardLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_keyboard_4:
                String num4 = passwordView.getText().toString().trim();
                if (num4 == null || num4.length() == 0) {
                    num4 = "";
                }
                if (num4.length() == 6) {
                    break;
                }
                num4 += digitButtons[4].getText().toString();
                passwordView.setText(num4);
                if (num4.length() == 6) {
                    keyboardLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_keyboard_5:
                String num5 = passwordView.getText().toString().trim();
                if (num5 == null || num5.length() == 0) {
                    num5 = "";
                }
                if (num5.length() == 6) {
                    break;
                }
                num5 += digitButtons[5].getText().toString();
                passwordView.setText(num5);
                if (num5.length() == 6) {
                    keyboardLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_keyboard_6:
                String num6 = passwordView.getText().toString().trim();
                if (num6 == null || num6.length() == 0) {
                    num6 = "";
                }
                if (num6.length() == 6) {
                    break;
                }
                num6 += digitButtons[6].getText().toString();
                passwordView.setText(num6);
                if (num6.length() == 6) {
                    keyboardLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_keyboard_7:
                String num7 = passwordView.getText().toString().trim();
                if (num7 == null || num7.length() == 0) {
                    num7 = "";
                }
                if (num7.length() == 6) {
                    break;
                }
                num7 += digitButtons[7].getText().toString();
                passwordView.setText(num7);
                if (num7.length() == 6) {
                    keyboardLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_keyboard_8:
                String num8 = passwordView.getText().toString().trim();
                if (num8 == null || num8.length() == 0) {
                    num8 = "";
                }
                if (num8.length() == 6) {
                    break;
                }
                num8 += digitButtons[8].getText().toString();
                passwordView.setText(num8);
                if (num8.length() == 6) {
                    keyboardLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_keyboard_9:
                String num9 = passwordView.getText().toString().trim();
                if (num9 == null || num9.length() == 0) {
                    num9 = "";
                }
                if (num9.length() == 6) {
                    break;
                }
                num9 += digitButtons[9].getText().toString();
                passwordView.setText(num9);
                if (num9.length() == 6) {
                    keyboardLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_keyboard_0:
                String num0 = passwordView.getText().toString().trim();
                if (num0 == null || num0.length() == 0) {
                    num0 = "";
                }
                if (num0.length() == 6) {
                    break;
                }
                num0 += digitButtons[0].getText().toString();
                passwordView.setText(num0);
                if (num0.length() == 6) {
                    keyboardLayout.setVisibility(View.GONE);
                }
                break;
            // Removes the last character; a single character clears the field. Deleting does not
            // reopen the keypad.
            case R.id.btn_keyboard_back:
                String numback = passwordView.getText().toString().trim();
                if (numback != null && numback.length() != 0) {
                    if (numback.length() == 1) {  // 输入一位的情况
                        passwordView.setText("");
                    } else {
                        numback = numback.substring(0, numback.length() - 1);
                        passwordView.setText(numback);
                    }
                }
                break;
            // Hides the keypad at any PIN length, even zero. Confirm does not check the length.
            case R.id.btn_keyboard_finish:
                keyboardLayout.setVisibility(View.GONE);
                break;
            // Toggles the keypad. Opening it goes through showKeypad, so the digits are
            // reshuffled.
            case R.id.tv_password_num:
                if (keyboardLayout.getVisibility() == View.GONE) {
                    showKeypad();
                } else {
                    keyboardLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        String message;
        switch (msg.what) {
            case 1016: // 查询
                // For every case except payment and 1057, mode 1 sends a null online result before
                // the response is inspected.
                if (mode == 1) {
                    connectionManager = QposConnectionManager.getInstance();
                    connectionManager.sendOnlineResult(null);
                }
                hideLoading();
                HttpResponse response = (HttpResponse) msg.obj;
                // With no body, the message depends on connectivity: request_error when a network
                // is active and available, web_error otherwise.
                if (response == null || StringUtils.isEmpty(response.getBody())) {
                    ConnectivityManager manager = (ConnectivityManager) getActivity()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    if (info != null && info.isAvailable()) {
                        message = getResources().getString(R.string.request_error);
                    } else {
                        message = getResources().getString(R.string.web_error);
                    }
                    AppUtils.showToast(getActivity(), message);
                    return;
                }
                queryResult = AppUtils.parseCardTransactionResult(response.getBody());
                // Shows the server message when the parse succeeded but was not a success, and a
                // fixed text when parsing returned null.
                if (queryResult == null || !queryResult.isSuccess()) {
                    message = (queryResult == null ? "请求失败" : queryResult.getMessage());
                    AppUtils.showToast(getActivity(), message);
                    return;
                }
                // On success, the host receives the receipt as obj under the same code 1016.
                Message queryMsg = new Message();
                queryMsg.obj = queryResult;
                queryMsg.what = 1016;
                listener.dispatch(queryMsg);
                break;
            case 1087: // 转账
                if (mode == 1) {
                    connectionManager = QposConnectionManager.getInstance();
                    connectionManager.sendOnlineResult(null);
                }
                hideLoading();
                HttpResponse transHttpResponse = (HttpResponse) msg.obj;
                if (transHttpResponse == null || StringUtils.isEmpty(transHttpResponse.getBody())) {
                    ConnectivityManager manager = (ConnectivityManager) getActivity()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    if (info != null && info.isAvailable()) {
                        message = getResources().getString(R.string.request_error);
                    } else {
                        message = getResources().getString(R.string.web_error);
                    }
                    AppUtils.showToast(getActivity(), message);
                    return;
                }
                try {
                    // If parseJsonObject returns null, nothing is shown. Loading has already been
                    // hidden, so the screen simply stays as it was.
                    JSONObject jsonObject = AppUtils.parseJsonObject(transHttpResponse.getBody());
                    if (jsonObject != null) {
                        // Success means respCode ends with "00", so both "00" and "A00" pass. If
                        // respCode or msg is missing, getString throws, which is caught below and
                        // shown as request_error. The msg text is toasted on both outcomes, and
                        // only success dispatches 1087.
                        if (!jsonObject.getString("respCode").endsWith("00")) {
                            message = jsonObject.getString("msg");
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        } else {
                            message = jsonObject.getString("msg");
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                            Message msg1 = new Message();
                            msg1.what = 1087;
                            listener.dispatch(msg1);
                        }
                    }
                } catch (Exception e) {
                    message = getResources().getString(R.string.request_error);
                    AppUtils.showToast(getActivity(), message);
                }
                break;
            case 1008: // 消费
                // Unlike the other cases, payment sends its mode 1 online result only once the
                // outcome is known. Success with an IC script sends that script instead of null.
                hideLoading();
                HttpResponse httpResponse = (HttpResponse) msg.obj;
                if (httpResponse == null || StringUtils.isEmpty(httpResponse.getBody())) {
                    if (mode == 1) {
                        connectionManager = QposConnectionManager.getInstance();
                        connectionManager.sendOnlineResult(null);
                    }
                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                        message = getResources().getString(R.string.request_error);
                    } else {
                        message = getResources().getString(R.string.web_error);
                    }
                    AppUtils.showToast(getActivity(), message);
                    return;
                }
                final TradeRecord tradeRecord = AppUtils.parseCardPayment(httpResponse.getBody());
                if (tradeRecord != null && tradeRecord.isSuccess()) { // 交易成功
                    // Replaces the card's trade id with the server's. uploadIcData signs and sends
                    // this new value.
                    tradeId = tradeRecord.getTradeId();
                    // The fragment's posSn must be numeric, or Integer.valueOf throws
                    // NumberFormatException. For example, "41" is stored in user info as "42",
                    // while the posSn field keeps "41".
                    int posSeq = Integer.valueOf(posSn);
                    AppUtils.getUserInfo().setPosSn((posSeq + 1) + "");
                    // Mode 0 reports success (1011) at once. In mode 1, a non-empty IC script is
                    // handed to the connection manager under a new loading indicator and 1011 is
                    // not dispatched here; without a script, 1011 is dispatched.
                    if (mode == 0) {
                        Message paymentMsg = new Message();
                        paymentMsg.what = 1011;
                        listener.dispatch(paymentMsg);
                    } else {
                        if (tradeRecord.getIcScript() != null && tradeRecord.getIcScript().length() != 0) {
                            showLoading(R.string.dealPaying, false);
                            connectionManager = QposConnectionManager.getInstance();
                            connectionManager.sendOnlineResult(tradeRecord.getIcScript());
                        } else {
                            Message paymentMsg = new Message();
                            paymentMsg.what = 1011;
                            listener.dispatch(paymentMsg);
                        }
                    }
                } else {
                    if (mode == 1) {
                        connectionManager = QposConnectionManager.getInstance();
                        connectionManager.sendOnlineResult(null);
                    }
                    // A record that failed to parse shows the error dialog and also dispatches
                    // 1009 to the host. A parsed failure only shows the alert dialog.
                    if (tradeRecord == null) {
                        errorDialog.setContent(R.drawable.icon_warning,
                                R.string.alert_dialog_title_deal_exception,
                                R.string.alert_dialog_content_deal_exception,
                                1009);
                        errorDialog.show(getActivity().getSupportFragmentManager(),
                                "DEAL_EXCEPTION");
                        Message alertMsg = new Message();
                        alertMsg.what = 1009;
                        listener.dispatch(alertMsg);
                    } else {  // 交易失败
                        // The first failure builds the dialog with the server message or "交易异常".
                        // Later failures reuse it, and their fallback adds describeRespCode of the
                        // record's respCode.
                        if (alertDialog == null) {
                            alertDialog = new AlertDialog.Builder(getActivity())
                                    .setTitle(R.string.alert_dialog_title_deal_exception)
                                    .setMessage((tradeRecord.getMessage() != null ?
                                            tradeRecord.getMessage() : "交易异常"))
                                    .setPositiveButton(R.string.alert_dialog_ok,
                                            new CancelDialogListener(this))
                                    .create();
                        } else {
                            alertDialog.setTitle(R.string.alert_dialog_title_deal_exception);
                            alertDialog.setMessage((tradeRecord.getMessage() != null ?
                                    tradeRecord.getMessage() :
                                    "交易异常" + AppUtils.describeRespCode(tradeRecord.getRespCode())));
                        }
                        alertDialog.show();
                    }
                }
                break;
            case 1019: // 撤销
                if (mode == 1) {
                    connectionManager = QposConnectionManager.getInstance();
                    connectionManager.sendOnlineResult(null);
                }
                hideLoading();
                HttpResponse httpResponseCancel = (HttpResponse) msg.obj;
                if (httpResponseCancel == null || StringUtils.isEmpty(httpResponseCancel.getBody())) {
                    // No connectivity check here; an empty body always shows the same fixed toast.
                    Toast.makeText(getActivity(), "访问失败", Toast.LENGTH_SHORT).show();
                } else {
                    TradeRecord cancelRecord = AppUtils.parseCardPayment(httpResponseCancel.getBody());
                    if (cancelRecord != null && cancelRecord.isSuccess()) {
                        // Same posSn increment as a successful payment, with the same numeric
                        // requirement.
                        int posSeqCancel = Integer.valueOf(posSn);
                        AppUtils.getUserInfo().setPosSn((posSeqCancel + 1) + "");
                        Message cancelMsg = new Message();
                        cancelMsg.what = 1019;
                        // The parsed record is filled with this fragment's amount, psamNo and
                        // tradeId, so the host receives the values that were sent in the request.
                        cancelRecord.setAmount(amount);
                        cancelRecord.setPsamNo(psamNo);
                        cancelRecord.setTradeId(tradeId);
                        cancelMsg.obj = cancelRecord;
                        listener.dispatch(cancelMsg);
                    } else {
                        AppUtils.showToast(getActivity(), (cancelRecord == null ? "访问失败" :
                                cancelRecord.getMessage()));
                    }
                }
                break;
            case 1057: //55域返回后的请求
                // Response to uploadIcData. Mode is not consulted here, and no online result is
                // sent.
                hideLoading();
                HttpResponse icbackResponse = (HttpResponse) msg.obj;
                // An empty body is treated like an unparseable payment: the error dialog is shown
                // and the host gets 1009. The ICBACK preference is left as it is on this path.
                if (icbackResponse == null || StringUtils.isEmpty(icbackResponse.getBody())) {
                    errorDialog.setContent(R.drawable.icon_warning,
                            R.string.alert_dialog_title_deal_exception,
                            R.string.alert_dialog_content_deal_exception,
                            1009);
                    errorDialog.show(getActivity().getSupportFragmentManager(),
                            "DEAL_EXCEPTION");
                    Message alertMsg = new Message();
                    alertMsg.what = 1009;
                    listener.dispatch(alertMsg);
                    return;
                }
                CardInfo tradeIdResult = AppUtils.parseTradeIdResult(icbackResponse.getBody());
                // Clears the stored upload URL once a non-empty body has arrived, whether or not
                // it parses.
                PrefsUtil.putString(getActivity(), "ICBACK", "");
                if (tradeIdResult == null) {
                    errorDialog.setContent(R.drawable.icon_warning,
                            R.string.alert_dialog_title_deal_exception,
                            R.string.alert_dialog_content_deal_exception,
                            1009);
                    errorDialog.show(getActivity().getSupportFragmentManager(),
                            "DEAL_EXCEPTION");
                    Message alertMsg = new Message();
                    alertMsg.what = 1009;
                    listener.dispatch(alertMsg);
                } else {
                    // Only an exact "00" counts as success and dispatches 1011. Any other code
                    // dispatches 1060.
                    if (tradeIdResult.getRespCode().equals("00")) {
                        Message msg1 = new Message();
                        msg1.what = 1011;
                        listener.dispatch(msg1);
                        return;
                    }
                    Message alipayingMsg = new Message();
                    alipayingMsg.what = 1060;
                    listener.dispatch(alipayingMsg);
                }
                break;
            case 1088: // 信用卡还款
                // Repayment follows the transfer case step by step, but on success it dispatches
                // 1088.
                if (mode == 1) {
                    connectionManager = QposConnectionManager.getInstance();
                    connectionManager.sendOnlineResult(null);
                }
                hideLoading();
                HttpResponse transHttpResponseCC = (HttpResponse) msg.obj;
                if (transHttpResponseCC == null || StringUtils.isEmpty(transHttpResponseCC.getBody())) {
                    ConnectivityManager manager = (ConnectivityManager) getActivity()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    if (info != null && info.isAvailable()) {
                        message = getResources().getString(R.string.request_error);
                    } else {
                        message = getResources().getString(R.string.web_error);
                    }
                    AppUtils.showToast(getActivity(), message);
                    return;
                }
                try {
                    JSONObject jsonObject = AppUtils.parseJsonObject(transHttpResponseCC.getBody());
                    if (jsonObject != null) {
                        if (!jsonObject.getString("respCode").endsWith("00")) {
                            message = jsonObject.getString("msg");
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        } else {
                            message = jsonObject.getString("msg");
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                            Message msg1 = new Message();
                            msg1.what = 1088;
                            listener.dispatch(msg1);
                        }
                    }
                } catch (Exception e) {
                    message = getResources().getString(R.string.request_error);
                    AppUtils.showToast(getActivity(), message);
                }
                break;
            case 1089: // 手机充值
                // Top-up follows the transfer case but uses short toasts, and on success it
                // dispatches 1089.
                if (mode == 1) {
                    connectionManager = QposConnectionManager.getInstance();
                    connectionManager.sendOnlineResult(null);
                }
                hideLoading();
                HttpResponse transHttpChargeCC = (HttpResponse) msg.obj;
                if (transHttpChargeCC == null || StringUtils.isEmpty(transHttpChargeCC.getBody())) {
                    ConnectivityManager manager = (ConnectivityManager)getActivity()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    if (info != null && info.isAvailable()) {
                        message = getResources().getString(R.string.request_error);
                    } else {
                        message = getResources().getString(R.string.web_error);
                    }
                    AppUtils.showToast(getActivity(), message);
                    return;
                }
                try {
                    JSONObject jsonObject = AppUtils.parseJsonObject(transHttpChargeCC.getBody());
                    if (jsonObject != null) {
                        if (!jsonObject.getString("respCode").endsWith("00")) {
                            message = jsonObject.getString("msg");
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        } else {
                            message = jsonObject.getString("msg");
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            Message msg1 = new Message();
                            msg1.what = 1089;
                            listener.dispatch(msg1);
                        }
                    }
                } catch (Exception e) {
                    message = getResources().getString(R.string.request_error);
                    AppUtils.showToast(getActivity(), message);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives messages from the error dialog. Only code 1009 is forwarded to the host; other
     * codes are ignored.
     */
    @Override
    public void onMessageReceived(Message msg) {
        switch (msg.what) {
            case 1009:
                Message alertMsg = new Message();
                alertMsg.what = 1009;
                listener.dispatch(alertMsg);
                break;
        }
    }

    /**
     * Sends IC data for the current trade to the server and handles the answer in case 1057. It
     * reads telNo, psamNo, tradeId and terminalSeq from the fields, so an earlier onClick submit
     * must have set them; otherwise they are still "" or the card's original trade id.
     */
    public final void uploadIcData(String icData) {
        showLoading(R.string.loading, false);
        String signature = "";
        Map params = new HashMap();
        try {
            // The hash input is telNo, psamNo, "0", "", icData, "6", tradeId, terminalSeq. The "0"
            // and "" match the result and resultScript parameters, and "6" matches deviceType. On
            // any exception, signature stays "".
            signature = AppUtils.md5Hex("" + telNo + psamNo + "0" +
                    "" + icData + "6" + tradeId + terminalSeq);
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
        String requestUrl = HttpUtil.buildUrl("http://gateway.example:9067/service2/uploadicdata.htm", params);
        // The full URL is saved under "ICBACK" before sending. Case 1057 clears it only after a
        // non-empty response.
        PrefsUtil.putString(getActivity(), "ICBACK", requestUrl);
        // Code 1057 selects the IC-data case in handleMessage.
        HttpUtil.sendRequest(requestUrl, this, 1057);
    }
}
