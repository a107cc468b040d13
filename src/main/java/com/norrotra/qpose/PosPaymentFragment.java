/*
 * Drives a card-payment screen: it shows the swiped card's number and amount, collects up to six
 * PIN digits on a keypad reshuffled each time it opens, and on confirm sends one MD5-signed HTTP
 * request chosen by the card data's trade type. Responses return to handleMessage under the code
 * given to HttpUtil.sendRequest, and outcomes go to the host activity as Message codes. For
 * consumption and balance queries on flagged IC cards, a server script is passed to a new
 * CSwiperManager, and handlePosMessage then uploads the reader's result under 1057. Fields set in
 * onClick, such as telNo, psamNo and posSnValue, are read again by these later handlers.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import com.norrotra.qpose.adapter.CSwiperManager;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.CardInfo;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.data.TradeRecord;
import com.norrotra.qpose.data.TransactionReceipt;
import com.norrotra.qpose.util.AesUtils;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.HttpUtil.HttpCallback;
import com.norrotra.qpose.util.PrefsUtil;
import com.norrotra.qpose.util.StringUtils;

/**
 * 刷卡交易
 */
public final class PosPaymentFragment extends PosConnectFragment implements
        View.OnClickListener, HttpCallback, MessageCallback {
    TextView cardNumView;// 显示卡号
    TextView moneyView;// 显示交易金额 或者余额
    TextView passwordView;// 显示输入密码
    Button sureButton;
    Button finishButton;
    Button backButton;
    /**
     * Ten keypad buttons indexed by layout position, not by digit. showShuffledKeypad writes a
     * random digit into each one's text, and onClick appends the text of the button at the pressed
     * position, so position 3 may well type a 7.
     */
    Button[] digitButtons = new Button[10];// 密码键盘
    LinearLayout keyboardLayout;// 密码键盘布局容器
    TextView noticeView;// 提示
    /**
     * Set in onAttach by casting the activity. Every outcome of a request (codes 1009, 1011, 1016,
     * 1019, 1060, 1087, 1088 and 1089) reaches the host through its dispatch method.
     */
    ActivityMessageCallback host;// 回调刷卡界面，获取刷状态
    /**
     * Read from the card data in onCreateView. A value of 0 hides the notice and skips second
     * issuance, so consumption reports 1011 and a balance query reports 1016 straight after the
     * first response. Any other value shows the notice and turns on the IC path in handleMessage.
     */
    int hasNoticeFlag;// 判断IC和M1卡是否有提示
    /**
     * Created fresh in each onAttach with this fragment as its callback. It is shown with code
     * 1009, and that code comes back through onMessageReceived.
     */
    ErrorDialogFragment errorDialog;
    /**
     * Built on the first rejected consumption and kept; each later rejection only replaces the
     * title and message of this same instance before showing it again.
     */
    AlertDialog alertDialog;

    /**
     * 接口参数
     */
    String amount = "";// 金额
    /**
     * Read from the user info when confirm is pressed. After a successful consumption or cancel it
     * is parsed as a decimal integer and its successor is written back, e.g. "41" becomes "42".
     */
    String posSerial = "";// posSn流水号
    /**
     * Starts from the card data in onCreateView and is sent with a cancel. A successful
     * consumption replaces it with the server's trade id, and both IC upload paths in
     * handlePosMessage sign and send that id.
     */
    String tradeId = "";
    String telNo = "";// 登陆手机号
    /**
     * Filled from the card data on confirm and reused by the IC upload, which does not read the
     * card data again.
     */
    String psamNo = "";
    /**
     * Holds the same posSn as posSerial whenever onClick sets them, and is appended as the last
     * term of every signature string, including the IC upload signatures.
     */
    String posSnValue = "";
    /**
     * Set in handlePosMessage, either from the reader's bundle on a successful issuance or to "1",
     * "1" and an empty string after a reader error, and then signed into the IC upload.
     */
    String icResult = "";
    String icResultScript = "";
    String icData = "";
    /**
     * Also picks, in the 1057 handler, which follow-up is dispatched. Only 0 and 2 get a follow-up
     * there; every other type stops after the upload.
     */
    int operationType;// 具体业务标志，0,消费 1，撤销 2查询余额 3到卡交易 4信用卡还款 5手机充值
    Map paramMap = new HashMap();// 参数
    /**
     * Kept in a field because, when second issuance runs, the balance is dispatched later from the
     * 1057 handler, not from the 1016 handler that parsed it.
     */
    TransactionReceipt queryResult;// 存储余额查询结果

    /**
     * Public no-argument constructor, which Android uses when it re-creates a fragment. It leaves
     * the inherited handler unassigned here, so that field then holds only what the superclass
     * gives it.
     */
    public PosPaymentFragment() {
    }

    /**
     * Stores the handler in the inherited field. handleMessage later passes it to each new
     * CSwiperManager it creates for second issuance.
     */
    public PosPaymentFragment(Handler handler) {
        this.handler = handler;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 获取宿主Activity的回调接口，并初始化错误对话框
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the hosting activity to implement ActivityMessageCallback; any other
        // activity makes attaching throw ClassCastException.
        host = (ActivityMessageCallback) activity;
        // setCallback(this) routes the dialog's result to onMessageReceived, which forwards code
        // 1009 to the host.
        errorDialog = new ErrorDialogFragment();
        errorDialog.setCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so the root view is returned unattached and the fragment
        // system adds it to the container.
        View mView = inflater.inflate(R.layout.aishualayout, null);
        // 初始化控件
        cardNumView = (TextView) mView.findViewById(R.id.tv_card_num);
        passwordView = (TextView) mView.findViewById(R.id.tv_password_num);
        moneyView = (TextView) mView.findViewById(R.id.tv_card_money);
        noticeView = (TextView) mView.findViewById(R.id.tv_input_notice);
        backButton = (Button) mView.findViewById(R.id.btn_keyboard_back);
        sureButton = (Button) mView.findViewById(R.id.btn_card_sure);
        finishButton = (Button) mView.findViewById(R.id.btn_keyboard_finish);
        digitButtons[0] = (Button) mView.findViewById(R.id.btn_keyboard_0);
        digitButtons[1] = (Button) mView.findViewById(R.id.btn_keyboard_1);
        digitButtons[2] = (Button) mView.findViewById(R.id.btn_keyboard_2);
        digitButtons[3] = (Button) mView.findViewById(R.id.btn_keyboard_3);
        digitButtons[4] = (Button) mView.findViewById(R.id.btn_keyboard_4);
        digitButtons[5] = (Button) mView.findViewById(R.id.btn_keyboard_5);
        digitButtons[6] = (Button) mView.findViewById(R.id.btn_keyboard_6);
        digitButtons[7] = (Button) mView.findViewById(R.id.btn_keyboard_7);
        digitButtons[8] = (Button) mView.findViewById(R.id.btn_keyboard_8);
        digitButtons[9] = (Button) mView.findViewById(R.id.btn_keyboard_9);
        keyboardLayout = (LinearLayout) mView
                .findViewById(R.id.layout_keyboard);
        // Tapping the PIN field toggles the keypad. The digit buttons are not wired here;
        // showShuffledKeypad gives them their listener.
        passwordView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        // 初始化键盘
        showShuffledKeypad();

        // 判断M1卡和IC卡是否有提示：0：无提示 1：有提示
        hasNoticeFlag = AppUtils.getCardData().getNoticeFlag();
        // 判断M1或IC卡是否有提示
        if (hasNoticeFlag == 0) {
            noticeView.setVisibility(View.GONE);
        } else {
            noticeView.setVisibility(View.VISIBLE);
        }
        // 显示卡号
        cardNumView.setText(AppUtils.getCardData().getCardNumber());
        // 业务功能业务类型
        operationType = AppUtils.getCardData().getTradeType();
        // Display depends on the trade type. A balance query (2) hides the amount, a cancel (1)
        // puts a minus sign in front, so "12.50" shows as "-12.50元", and every other type shows
        // the amount as it is.
        if (operationType == 2) {// 如果是查询余额，不显示金额
            moneyView.setVisibility(View.GONE);
        } else if (operationType == 1) {// 如果是撤销,金额前面显示负号
            moneyView.setVisibility(View.VISIBLE);
            moneyView.setText("-" + AppUtils.getCardData().getAmount() + "元");
        } else {
            moneyView.setVisibility(View.VISIBLE);
            moneyView.setText(AppUtils.getCardData().getAmount() + "元");
        }
        // Initial trade id for this screen. A cancel sends it unchanged, while a successful
        // consumption overwrites it.
        tradeId = AppUtils.getCardData().getTradeId();
        return mView;
    }

    /**
     * 显示密码键盘，并把数字0-9随机排列到各个按键上
     */
    private void showShuffledKeypad() {
        // Making the layout visible first lets the PIN-field click reopen the keypad by calling
        // this same method, which also reshuffles the digits.
        keyboardLayout.setVisibility(View.VISIBLE);
        // Records which digits are already placed, so each of 0 to 9 lands on exactly one button.
        Map<Integer, Boolean> usedDigits = new HashMap<Integer, Boolean>();
        for (int i = 0; i < 10; i++) {
            usedDigits.put(i, false);
        }
        int counter = 0;
        // Rejection sampling: each pass draws a digit from 0 to 9 and keeps it only if unused,
        // filling buttons in position order, while a repeat just loops again. It ends after ten
        // distinct digits, about 29 draws on average (10 × (1 + 1/2 + … + 1/10)). Example: draws
        // 4, 4, 7 put "4" on button 0 and "7" on button 1.
        do {
            int number = new Random().nextInt(10);
            if (!usedDigits.get(number)) {
                usedDigits.put(number, true);
                digitButtons[counter].setText(number + "");
                // Setting the listener here means the digit keys respond only after this method
                // has run once, which onCreateView ensures.
                digitButtons[counter].setOnClickListener(this);
                counter++;
            }
        } while (counter < 10);
    }

    /**
     * Handles every click on the screen. The PIN field toggles the keypad, digit keys append to
     * the PIN, back removes one digit and finish hides the keypad. The confirm button builds,
     * signs and sends the request that matches operationType.
     */
    @Override
    public void onClick(View view) {
        String text = "";
        switch (view.getId()) {
            // 返回标志，0消费，1撤销，2查询，3到卡，4，信用卡还款，5充话费
            case R.id.tv_password_num:// 输入密码点击事件
                // GONE is the state set by finish or by a full PIN, and it reopens a reshuffled
                // keypad. Any other visibility is treated as shown, and the keypad is hidden.
                if (keyboardLayout.getVisibility() == View.GONE) {
                    showShuffledKeypad();
                } else {
                    keyboardLayout.setVisibility(View.GONE);
                }
                break;
            // Each digit case reads the current PIN, ignores the press once six digits are
            // present, and appends the text of the button at that layout position, not the digit
            // in the id. Reaching six hides the keypad; e.g. "12345" plus a button showing "8"
            // gives "123458" and the keypad closes.
            case R.id.btn_keyboard_1: // 键盘点击数字1
                text = passwordView.getText().toString().trim();
                if (text == null || text.length() == 0) {
                    text = "";
                }
                // Six digits is the cap. The break leaves the PIN unchanged when it is already
                // full.
                if (text.length() == 6) {
                    break;
                }
                text = text + digitButtons[1].getText().toString();
                passwordView.setText(text);
                // Closing exactly at six leaves the full PIN on screen, ready for confirm.
                if (text.length() == 6) {
                    keyboardLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_keyboard_2:
                text = passwordView.getText().toString().trim();
                if (text == null || text.length() == 0) {
                    text = "";
                }
                if (text.length() == 6) {
                    break;
                }
                text = text + digitButtons[2].getText().toString();
                passwordView.setText(text);
                if (text.length() == 6) {
                    keyboardLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_keyboard_3:
                text = passwordView.getText().toString().trim();
                if (text == null || text.length() == 0) {
                    text = "";
                }
                if (text.length() == 6) {
                    break;
                }
                text = text + digitButtons[3].getText().toString();
                passwordView.setText(text);
                if (text.length() == 6) {
                    keyboardLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_keyboard_4:
                text = passwordView.getText().toString().trim();
                if (text == null || text.length() == 0) {
                    text = "";
                }
                if (text.length() == 6) {
                    break;
                }
                text = text + digitButtons[4].getText().toString();
                passwordView.setText(text);
                if (text.length() == 6) {
                    keyboardLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_keyboard_5:
                text = passwordView.getText().toString().trim();
                if (text == null || text.length() == 0) {
                    text = "";
                }
                if (text.length() == 6) {
                    break;
                }
                text = text + digitButtons[5].getText().toString();
                passwordView.setText(text);
                if (text.length() == 6) {
                    keyboardLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_keyboard_6:
                text = passwordView.getText().toString().trim();
                if (text == null || text.length() == 0) {
                    text = "";
                }
                if (text.length() == 6) {
                    break;
                }
                text = text + digitButtons[6].getText().toString();
                passwordView.setText(text);
                if (text.length() == 6) {
                    keyboardLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_keyboard_7:
                text = passwordView.getText().toString().trim();
                if (text == null || text.length() == 0) {
                    text = "";
                }
                if (text.length() == 6) {
                    break;
                }
                text = text + digitButtons[7].getText().toString();
                passwordView.setText(text);
                if (text.length() == 6) {
                    keyboardLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_keyboard_8:
                text = passwordView.getText().toString().trim();
                if (text == null || text.length() == 0) {
                    text = "";
                }
                if (text.length() == 6) {
                    break;
                }
                text = text + digitButtons[8].getText().toString();
                passwordView.setText(text);
                if (text.length() == 6) {
                    keyboardLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_keyboard_9:
                text = passwordView.getText().toString().trim();
                if (text == null || text.length() == 0) {
                    text = "";
                }
                if (text.length() == 6) {
                    break;
                }
                text = text + digitButtons[9].getText().toString();
                passwordView.setText(text);
                if (text.length() == 6) {
                    keyboardLayout.setVisibility(View.GONE);
                }
                break;
            // Back removes the last character: "1234" becomes "123", a single digit becomes an
            // empty field, and an empty PIN is left alone.
            case R.id.btn_keyboard_back: // 回退
                text = passwordView.getText().toString().trim();
                if (text == null || text.length() == 0) {
                    break;
                } else if (text.length() == 1) {
                    passwordView.setText("");
                } else {
                    text = text.substring(0, text.length() - 1);
                    passwordView.setText(text);
                }
                break;
            // Same steps as the other digit keys, using the button at position 0, whose text after
            // shuffling can be any digit.
            case R.id.btn_keyboard_0:
                text = passwordView.getText().toString().trim();
                if (text == null || text.length() == 0) {
                    text = "";
                }
                if (text.length() == 6) {
                    break;
                }
                text = text + digitButtons[0].getText().toString();
                passwordView.setText(text);
                if (text.length() == 6) {
                    keyboardLayout.setVisibility(View.GONE);
                }
                break;
            // Hides the keypad without touching the PIN; a later tap on the PIN field brings it
            // back reshuffled.
            case R.id.btn_keyboard_finish: // 输完密码，完成事件
                keyboardLayout.setVisibility(View.GONE);
                break;
            // The PIN length is not checked here, so whatever has been typed, even nothing, is
            // encrypted and sent with the request.
            case R.id.btn_card_sure: // 确定交易事件
                text = passwordView.getText().toString().trim();
                // Each trade type builds its own map and signature, sends it to its own endpoint
                // and tags it with its own response code: 0→1008, 1→1019, 2→1016, 3→1087, 4→1088,
                // 5→1089. Any other type sends nothing.
                switch (operationType) {
                // 返回标志，0消费，1撤销，2查询，3到卡，4，信用卡还款，5充话费
                // 0消费
                case 0:
                    // The loading indicator stays until handleMessage calls hideLoading for the
                    // matching response code.
                    showLoading(R.string.dealPaying, false);
                    String sureUrl = "";
                    amount = AppUtils.getCardData().getAmount();
                    String creditDealInfo, psamAmount, track, PinStr, md5Str;
                    md5Str = "";
                    psamAmount = amount;
                    // The track string is the card's track data, then its KSN, then the fixed
                    // suffix. Every trade type builds it the same way, and it goes into both the
                    // signature and the track parameter.
                    track = AppUtils.getCardData().getTrack()
                            + AppUtils.getCardData().getKsn()
                            + "FF303132";// 磁道信息后加上FF303132
                    psamNo = AppUtils.getCardData().getPsamNo();
                    // posSerial and posSnValue both come from getPosSn, so the same serial appears
                    // twice in the signature: once in the middle and once at the end.
                    posSerial = AppUtils.getUserInfo().getPosSn();
                    AppUtils.getUserInfo();
                    telNo = AppConfig.telNo;
                    posSnValue = AppUtils.getUserInfo().getPosSn();
                    PinStr = "";
                    // The PIN is encrypted through AesUtils with the fixed key string shown. If
                    // encryption throws, the trace is printed and PinStr stays empty, and that
                    // empty value is still signed and sent.
                    try {
                        PinStr = AesUtils.encrypt(passwordView.getText().toString()
                                .trim(), "11111111");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The signature is the MD5 hex of the fields joined in this order.
                    // creditDealInfo is empty, so the text starts with the amount. Reordering
                    // terms or changing any value gives a different digest. If hashing throws, the
                    // signature is sent empty.
                    try {
                        creditDealInfo = "";
                        md5Str = AppUtils
                                .md5Hex(creditDealInfo + psamAmount + track
                                        + psamNo + posSerial + PinStr + telNo
                                        + posSnValue);
                    } catch (NoSuchAlgorithmException e1) {
                        e1.printStackTrace();
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    // Raw Map holding only string values. billNo is sent empty, and data55 carries
                    // the card's IC field even though the consumption signature leaves it out.
                    Map signParamObject = new HashMap();
                    // 参数赋值
                    signParamObject.put("deviceType", "1");
                    signParamObject.put("billNo", "");
                    signParamObject.put("amount", psamAmount);
                    signParamObject.put("track", track);
                    signParamObject.put("psamNo", psamNo);
                    signParamObject.put("posSn", posSerial);
                    // The encrypted PIN is URL-encoded before it goes into the map, using the
                    // single-argument URLEncoder.encode, which relies on the platform default
                    // charset.
                    signParamObject.put("pin", URLEncoder.encode(PinStr));
                    signParamObject.put("telNo", telNo);
                    signParamObject.put("data55",
                            AppUtils.getCardData().getData55());//ic数据域55
                    signParamObject.put("signature", md5Str);
                    // HttpUtil.buildUrl combines the consumption endpoint with this map to form
                    // the request URL that sendRequest uses.
                    sureUrl = HttpUtil.buildUrl(
                            "http://posp.example:9067/service2/mpay.htm",
                            signParamObject);
                    // Code 1008 tags the response so handleMessage takes the consumption branch.
                    HttpUtil.sendRequest(sureUrl, this, 1008);
                    break;
                // 1撤销
                case 1:
                    // Cancel follows the consumption steps but sends the tradeId of the trade
                    // being cancelled.
                    showLoading(R.string.dealPaying, false);
                    String cancelDealUrl = "";
                    // Saved in the field because the 1019 handler copies it into the result it
                    // passes to the host.
                    amount = AppUtils.getCardData().getAmount();
                    String psamAmountcan, trackCan, PinStrcan, md5Stringcan;
                    md5Stringcan = "";
                    psamAmountcan = amount;
                    trackCan = AppUtils.getCardData().getTrack()
                            + AppUtils.getCardData().getKsn()
                            + "FF303132";// 磁道信息后加上FF303132
                    psamNo = AppUtils.getCardData().getPsamNo();
                    posSerial = AppUtils.getUserInfo().getPosSn();
                    AppUtils.getUserInfo();
                    telNo = AppConfig.telNo;
                    posSnValue = AppUtils.getUserInfo().getPosSn();
                    PinStrcan = "";
                    try {
                        PinStrcan = AesUtils.encrypt(passwordView.getText()
                                .toString().trim(), "11111111");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The cancel signature starts with tradeId where consumption starts with
                        // its empty prefix. The remaining terms are in the same order as
                        // consumption's.
                        md5Stringcan = AppUtils.md5Hex(tradeId + psamAmountcan
                                + trackCan + psamNo + posSerial + PinStrcan
                                + telNo + posSnValue);
                    } catch (NoSuchAlgorithmException e1) {
                        e1.printStackTrace();
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    Map signParamObjectCan = new HashMap();
                    // 参数赋值
                    signParamObjectCan.put("deviceType", "1");
                    signParamObjectCan.put("tradeId", tradeId);
                    signParamObjectCan.put("amount", psamAmountcan);
                    signParamObjectCan.put("track", trackCan);
                    signParamObjectCan.put("psamNo", psamNo);
                    signParamObjectCan.put("posSn", posSerial);
                    signParamObjectCan.put("pin", URLEncoder.encode(PinStrcan));
                    signParamObjectCan.put("data55",
                            AppUtils.getCardData().getData55());//ic数据域55
                    signParamObjectCan.put("telNo", telNo);
                    signParamObjectCan.put("signature", md5Stringcan);
                    cancelDealUrl = HttpUtil.buildUrl(
                            "http://posp.example:9067/service2/cancel.htm",
                            signParamObjectCan);
                    // Code 1019 routes the response to the cancel branch, which advances the
                    // serial on success.
                    HttpUtil.sendRequest(cancelDealUrl, this, 1019);
                    break;
                // 2查询余额
                case 2:
                    // A balance query signs only the track, psamNo, serial, PIN, telNo and the
                    // serial again. No amount is signed or sent.
                    showLoading(R.string.dealPaying, false);
                    String checkDealUrl = "";
                    amount = AppUtils.getCardData().getAmount();
                    String trackChe, PinStrChe, md5StringChe;
                    md5StringChe = "";
                    trackChe = AppUtils.getCardData().getTrack()
                            + AppUtils.getCardData().getKsn()
                            + "FF303132";// 磁道信息后加上FF303132
                    psamNo = AppUtils.getCardData().getPsamNo();
                    posSerial = AppUtils.getUserInfo().getPosSn();
                    AppUtils.getUserInfo();
                    telNo = AppConfig.telNo;
                    posSnValue = AppUtils.getUserInfo().getPosSn();
                    PinStrChe = "";
                    try {
                        PinStrChe = AesUtils.encrypt(passwordView.getText()
                                .toString().trim(), "11111111");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        md5StringChe = AppUtils.md5Hex(trackChe + psamNo
                                + posSerial + PinStrChe + telNo + posSnValue);
                    } catch (NoSuchAlgorithmException e1) {
                        e1.printStackTrace();
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    Map signParamObjectChe = new HashMap();
                    // 参数赋值
                    signParamObjectChe.put("deviceType", "1");
                    signParamObjectChe.put("track", trackChe);
                    signParamObjectChe.put("psamNo", psamNo);
                    signParamObjectChe.put("posSn", posSerial);
                    signParamObjectChe.put("pin", URLEncoder.encode(PinStrChe));
                    signParamObjectChe.put("data55",
                            AppUtils.getCardData().getData55());//ic数据域55
                    signParamObjectChe.put("telNo", telNo);
                    signParamObjectChe.put("signature", md5StringChe);
                    checkDealUrl = HttpUtil
                            .buildUrl("http://posp.example:9067/service2/getbalance.htm",
                                    signParamObjectChe);
                    // Code 1016 routes the response to the balance branch, which may start second
                    // issuance with the returned data55.
                    HttpUtil.sendRequest(checkDealUrl, this, 1016);
                    break;
                // 3到卡
                case 3:
                    // Transfer details come from getExtras() at indices 0, 1, 2 and 4. They are
                    // sent as name, asn, fee and inTelNo; index 3 is not read.
                    showLoading(R.string.dealPaying, false);
                    String toCardDealUrl = "";
                    String outName, outAsn, factage, inBankCard, trackToCard, PinStrToCard, MD5StringToCard;
                    MD5StringToCard = "";
                    outName = (String) AppUtils.getCardData().getExtras().get(0);
                    outAsn = (String) AppUtils.getCardData().getExtras().get(1);
                    factage = (String) AppUtils.getCardData().getExtras().get(2);
                    inBankCard = (String) AppUtils.getCardData().getExtras().get(4);
                    amount = AppUtils.getCardData().getAmount();
                    trackToCard = AppUtils.getCardData().getTrack()
                            + AppUtils.getCardData().getKsn()
                            + "FF303132";// 磁道信息后加上FF303132
                    psamNo = AppUtils.getCardData().getPsamNo();
                    posSerial = AppUtils.getUserInfo().getPosSn();
                    AppUtils.getUserInfo();
                    telNo = AppConfig.telNo;
                    posSnValue = AppUtils.getUserInfo().getPosSn();
                    PinStrToCard = "";
                    String data55ToCard = AppUtils.getCardData().getData55();
                    try {
                        PinStrToCard = AesUtils.encrypt(passwordView.getText()
                                .toString().trim(), "11111111");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The literal "1" in this signature is the same value sent as deviceType.
                        // The signing order, from telNo first to posSnValue last, is separate from
                        // the order in which entries go into the map.
                        MD5StringToCard = AppUtils.md5Hex(telNo + outAsn
                                + amount + outName + trackToCard
                                + PinStrToCard + psamNo + posSerial + "1"
                                + data55ToCard + factage + inBankCard
                                + posSnValue);
                    } catch (NoSuchAlgorithmException e1) {
                        e1.printStackTrace();
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    Map signParamObjectToCard = new HashMap();
                    // 把值赋给map
                    signParamObjectToCard.put("deviceType", "1");
                    signParamObjectToCard.put("asn", outAsn);
                    // Only name and pin are URL-encoded before going into the map; the other
                    // values go in as read.
                    signParamObjectToCard.put("name", URLEncoder.encode(outName));
                    signParamObjectToCard.put("track", trackToCard);
                    signParamObjectToCard.put("amount", amount);
                    signParamObjectToCard.put("psamNo", psamNo);
                    signParamObjectToCard.put("fee", factage);
                    // inTelNo carries extras index 4, the receiving side of the transfer.
                    signParamObjectToCard.put("inTelNo", inBankCard);
                    signParamObjectToCard.put("posSn", posSerial);
                    signParamObjectToCard.put("pin",
                            URLEncoder.encode(PinStrToCard));
                    signParamObjectToCard.put("telNo", telNo);
                    signParamObjectToCard.put("data55", data55ToCard);
                    signParamObjectToCard.put("signature", MD5StringToCard);
                    toCardDealUrl = HttpUtil.buildUrl(
                            "http://posp.example:9067/service2/c2ctransfer.htm",
                            signParamObjectToCard);
                    // Code 1087 routes the response to the JSON respCode check in handleMessage.
                    HttpUtil.sendRequest(toCardDealUrl, this, 1087);
                    break;
                // 信用卡还款
                case 4:
                    // Repayment reads the same extras indices as the transfer and reuses the
                    // trackToCard and PinStrToCard locals declared in case 3. Switch cases share
                    // one block scope, and both are assigned again here before use, so no value
                    // carries over from case 3.
                    showLoading(R.string.dealPaying, false);
                    String creditDealUrl = "";
                    String bankCreditCard, creditName, creditAsn, creditFea, MD5StringCredit;
                    MD5StringCredit = "";
                    bankCreditCard = (String) AppUtils.getCardData().getExtras().get(4);
                    creditName = (String) AppUtils.getCardData().getExtras().get(0);
                    creditAsn = (String) AppUtils.getCardData().getExtras().get(1);
                    creditFea = (String) AppUtils.getCardData().getExtras().get(2);
                    amount = AppUtils.getCardData().getAmount();
                    trackToCard = AppUtils.getCardData().getTrack()
                            + AppUtils.getCardData().getKsn()
                            + "FF303132";// 磁道信息后加上FF303132
                    psamNo = AppUtils.getCardData().getPsamNo();
                    posSerial = AppUtils.getUserInfo().getPosSn();
                    AppUtils.getUserInfo();
                    telNo = AppConfig.telNo;
                    posSnValue = AppUtils.getUserInfo().getPosSn();
                    PinStrToCard = "";
                    String data55Credit = AppUtils.getCardData().getData55();
                    try {
                        PinStrToCard = AesUtils.encrypt(passwordView.getText()
                                .toString().trim(), "11111111");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        MD5StringCredit = AppUtils.md5Hex(telNo
                                + creditAsn + amount + creditName
                                + trackToCard + PinStrToCard + psamNo
                                + posSerial + "1" + data55Credit
                                + creditFea + bankCreditCard + posSnValue);
                    } catch (NoSuchAlgorithmException e1) {
                        e1.printStackTrace();
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    Map signParamObjectCredit = new HashMap();
                    // 参数赋值
                    signParamObjectCredit.put("deviceType", "1");
                    signParamObjectCredit.put("asn", creditAsn);
                    signParamObjectCredit
                            .put("name", URLEncoder.encode(creditName));
                    signParamObjectCredit.put("track", trackToCard);
                    signParamObjectCredit.put("amount", amount);
                    signParamObjectCredit.put("psamNo", psamNo);
                    signParamObjectCredit.put("fee", creditFea);
                    // bankCode carries extras index 4, the same index the transfer sends as
                    // inTelNo.
                    signParamObjectCredit.put("bankCode", bankCreditCard);
                    signParamObjectCredit.put("posSn", posSerial);
                    signParamObjectCredit.put("pin",
                            URLEncoder.encode(PinStrToCard));
                    signParamObjectCredit.put("telNo", telNo);
                    signParamObjectCredit.put("data55", data55Credit);
                    signParamObjectCredit.put("signature", MD5StringCredit);
                    creditDealUrl = HttpUtil.buildUrl(
                            "http://posp.example:9067/service2/creditcardrepayment.htm",
                            signParamObjectCredit);
                    // Code 1088 routes the response to the repayment branch, which treats a
                    // respCode ending in "00" as success.
                    HttpUtil.sendRequest(creditDealUrl, this, 1088);
                    break;
                // 手机充值
                case 5:
                    // Top-up takes the phone number from extras index 0 and the amount parameter
                    // from extras index 1. realAmount is the card data's amount, and both amounts
                    // are signed, the extras value first.
                    showLoading(R.string.dealPaying, false);
                    String telDealUrl = "";
                    String phoneNumber, phoneAmount, trackToTel, PinStrPhone, md5StringTel;
                    md5StringTel = "";
                    phoneNumber = (String) AppUtils.getCardData().getExtras().get(0);
                    // This overwrites the amount field with the extras value, not the card data's
                    // amount.
                    amount = (String) AppUtils.getCardData().getExtras().get(1);
                    phoneAmount = AppUtils.getCardData().getAmount();
                    trackToTel = AppUtils.getCardData().getTrack()
                            + AppUtils.getCardData().getKsn()
                            + "FF303132";// 磁道信息后加上FF303132
                    psamNo = AppUtils.getCardData().getPsamNo();
                    posSerial = AppUtils.getUserInfo().getPosSn();
                    AppUtils.getUserInfo();
                    telNo = AppConfig.telNo;
                    posSnValue = AppUtils.getUserInfo().getPosSn();
                    PinStrPhone = "";
                    String data55Tel = AppUtils.getCardData().getData55();
                    try {
                        PinStrPhone = AesUtils.encrypt(passwordView.getText()
                                .toString().trim(), "11111111");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        md5StringTel = AppUtils.md5Hex(telNo
                                + phoneNumber + amount + phoneAmount
                                + trackToTel + PinStrPhone + psamNo
                                + posSerial + "1" + data55Tel + posSnValue);
                    } catch (NoSuchAlgorithmException e1) {
                        e1.printStackTrace();
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    Map signParamObjectTel = new HashMap();
                    // 参数赋值
                    signParamObjectTel.put("deviceType", "1");
                    signParamObjectTel.put("topupTelNo", phoneNumber);
                    signParamObjectTel.put("track", trackToTel);
                    signParamObjectTel.put("amount", amount);
                    signParamObjectTel.put("psamNo", psamNo);
                    signParamObjectTel.put("realAmount", phoneAmount);
                    signParamObjectTel.put("posSn", posSerial);
                    signParamObjectTel
                            .put("pin", URLEncoder.encode(PinStrPhone));
                    signParamObjectTel.put("telNo", telNo);
                    signParamObjectTel.put("data55", data55Tel);
                    signParamObjectTel.put("signature", md5StringTel);
                    telDealUrl = HttpUtil
                            .buildUrl("http://posp.example:9067/service2/charge.htm",
                                    signParamObjectTel);
                    // Code 1089 routes the response to the top-up branch of handleMessage.
                    HttpUtil.sendRequest(telDealUrl, this, 1089);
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
     * Dispatches on the code given to sendRequest, and each branch first hides the loading
     * indicator. For consumption, balance, repayment, transfer and top-up, a null response or an
     * empty body is reported by a toast that depends on connectivity. Cancel uses a fixed toast,
     * and the IC upload has its own failure path.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1008: {// 消费结果
                hideLoading();
                HttpResponse requestResult = (HttpResponse) msg.obj;
                if (requestResult != null
                        && !StringUtils.isEmpty(requestResult.getBody())) {
                    TradeRecord dealResult = AppUtils
                            .parseCardPayment(requestResult.getBody());
                    // Success stores the server's trade id, which the later IC upload signs and
                    // sends.
                    if (dealResult != null && dealResult.isSuccess()) {
                        tradeId = dealResult.getTradeId();
                        // The serial is advanced only after success, by parsing posSerial as a
                        // decimal integer. A non-numeric serial makes Integer.valueOf throw
                        // NumberFormatException, which is not caught here.
                        AppUtils.getUserInfo().setPosSn(
                                ((Integer.valueOf(posSerial)) + 1) + "");
                        // With no notice flag the consumption ends and 1011 is reported at once.
                        // Otherwise a non-empty IC script from the server starts second issuance,
                        // and an empty script also reports 1011.
                        if (hasNoticeFlag == 0) {
                            Message msgDeal = new Message();
                            msgDeal.what = 1011;
                            host.dispatch(msgDeal);
                        } else if (dealResult.getIcScript() != null
                                && dealResult.getIcScript().length() != 0) {
                            // Loading is shown again and stays until the 1057 upload response
                            // hides it.
                            showLoading(R.string.dealPaying, false);
                            // Any earlier reader manager is released before being replaced by a
                            // new one.
                            if (cswiperManager != null) {
                                cswiperManager.release();
                            }
                            // Resets the static guard so handlePosMessage may send one error
                            // upload for this new issuance.
                            icUploadGuard = 0;
                            // The new manager gets the inherited handler, and the IC script
                            // returned by the server is handed to it to write to the card.
                            cswiperManager = new CSwiperManager(getActivity(),
                                    handler);
                            cswiperManager.startSecondIssuance(dealResult.getIcScript());// ic数据传到刷卡器
                        } else {
                            Message msgDeal = new Message();
                            msgDeal.what = 1011;
                            host.dispatch(msgDeal);
                        }
                    } else if (dealResult == null) {
                        errorDialog
                                .setContent(
                                        R.drawable.icon_warning,
                                        R.string.alert_dialog_title_deal_exception,
                                        R.string.alert_dialog_content_deal_exception,
                                        1009);
                        errorDialog.show(getActivity()
                                .getSupportFragmentManager(), "DEAL_EXCEPTION");
                        Message msgDeal = new Message();
                        msgDeal.what = 1009;
                        host.dispatch(msgDeal);
                    } else {
                        // Rejection branch: the server message is shown, or the fallback text when
                        // the message is null.
                        if (alertDialog == null) {
                            alertDialog = new AlertDialog.Builder(
                                    getActivity())
                                    .setTitle(
                                            R.string.alert_dialog_title_deal_exception)
                                    .setMessage(
                                            dealResult.getMessage() != null ? dealResult
                                                    .getMessage() : "交易异常")
                                    .setPositiveButton(
                                            R.string.alert_dialog_ok,
                                            new DismissDialogListener(this))
                                    .create();
                        } else {
                            alertDialog
                                    .setTitle(R.string.alert_dialog_title_deal_exception);
                            alertDialog
                                    .setMessage(dealResult.getMessage() != null ? dealResult
                                            .getMessage() : "交易异常"
                                            + AppUtils.describeRespCode(dealResult
                                            .getRespCode()));
                        }
                        alertDialog.show();
                    }
                } else {
                    // With an available network the failure is shown as a request error; with none
                    // it is shown as a network error.
                    ConnectivityManager cm = (ConnectivityManager) getActivity()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm.getActiveNetworkInfo() != null
                            && cm.getActiveNetworkInfo().isAvailable()) {
                        AppUtils.showToast(
                                getActivity(),
                                getResources().getString(
                                        R.string.request_error));
                    } else {
                        AppUtils.showToast(getActivity(),
                                getResources().getString(R.string.web_error));
                    }
                }
            }
            break;
            case 1016: {// 查询余额传递值
                hideLoading();
                HttpResponse httpResult = (HttpResponse) msg.obj;
                if (httpResult != null
                        && !StringUtils.isEmpty(httpResult.getBody())) {
                    // Stored in the field so the 1057 handler can dispatch this same result after
                    // the IC upload.
                    queryResult = AppUtils
                            .parseCardTransactionResult(httpResult.getBody());
                    if (queryResult != null && queryResult.isSuccess()) {
                        // The balance is dispatched at once when the card has no notice flag or
                        // the response has no data55. Otherwise data55 is written to the card
                        // through second issuance, and the 1057 handler dispatches the balance.
                        if (hasNoticeFlag == 0) {
                            Message msg1 = new Message();
                            msg1.obj = queryResult;
                            msg1.what = 1016;
                            host.dispatch(msg1);
                        } else if (queryResult.getData55() == null
                                || queryResult.getData55().length() == 0) {
                            Message msg2 = new Message();
                            msg2.obj = queryResult;
                            msg2.what = 1016;
                            host.dispatch(msg2);
                        } else {
                            showLoading(R.string.dealPaying, false);
                            if (cswiperManager != null) {
                                cswiperManager.release();
                            }
                            // Same guard reset as for consumption, so one error upload is allowed
                            // for this issuance.
                            icUploadGuard = 0;
                            cswiperManager = new CSwiperManager(getActivity(),
                                    handler);
                            cswiperManager.startSecondIssuance(queryResult.getData55());
                        }

                    } else {
                        // On failure the server's message is shown, or the fallback text when the
                        // body could not be parsed.
                        AppUtils.showToast(getActivity(),
                                queryResult != null ? queryResult.getMessage()
                                        : "请求失败");
                    }
                } else {
                    ConnectivityManager cm = (ConnectivityManager) getActivity()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm.getActiveNetworkInfo() != null
                            && cm.getActiveNetworkInfo().isAvailable()) {
                        AppUtils.showToast(
                                getActivity(),
                                getResources().getString(
                                        R.string.request_error));
                    } else {
                        AppUtils.showToast(getActivity(),
                                getResources().getString(R.string.web_error));
                    }
                }
            }
            break;
            case 1019: {// 撤销结果
                hideLoading();
                HttpResponse httpResult = (HttpResponse) msg.obj;
                if (httpResult != null
                        && !StringUtils.isEmpty(httpResult.getBody())) {
                    TradeRecord dealResult = AppUtils
                            .parseCardPayment(httpResult.getBody());
                    if (dealResult != null && dealResult.isSuccess()) {
                        // As with consumption, a successful cancel advances the stored serial by
                        // one.
                        AppUtils.getUserInfo().setPosSn(
                                ((Integer.valueOf(posSerial)) + 1) + "");
                        Message msgDeal = new Message();
                        msgDeal.what = 1019;
                        // The result is filled with the amount, psamNo and tradeId used in the
                        // request before it goes up, so the host gets them with the cancel
                        // outcome.
                        dealResult.setAmount(amount);
                        dealResult.setPsamNo(psamNo);
                        dealResult.setTradeId(tradeId);
                        msgDeal.obj = dealResult;
                        host.dispatch(msgDeal);
                    } else {
                        AppUtils.showToast(getActivity(),
                                dealResult != null ? dealResult.getMessage() : "访问失败");
                    }
                } else {
                    // A missing or empty body here shows a fixed toast and does not check
                    // connectivity.
                    Toast.makeText(getActivity(), "访问失败", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            // Repayment, transfer and top-up share this shape. The body is parsed as JSON and the
            // last two characters of respCode decide the outcome, so "00" and "0000" are success
            // while "0051" is not. The server's msg is shown either way, and only success reports
            // the code to the host.
            case 1088: {// 信用卡还款
                hideLoading();
                HttpResponse requestResult = (HttpResponse) msg.obj;
                if (requestResult != null
                        && !StringUtils.isEmpty(requestResult.getBody())) {
                    try {
                        JSONObject job = AppUtils.parseJsonObject(requestResult
                                .getBody());
                        if (job != null) {
                            // getString throws JSONException when respCode or msg is missing, and
                            // the catch turns that into a request-error toast. A null JSON object
                            // produces no toast and no dispatch.
                            String respCode = job.getString("respCode");

                            if (!respCode.endsWith("00")) {
                                AppUtils.showToast(getActivity(),
                                        job.getString("msg"));
                            } else {
                                AppUtils.showToast(getActivity(),
                                        job.getString("msg"));
                                Message msgDeal = new Message();
                                msgDeal.what = 1088;
                                host.dispatch(msgDeal);
                            }

                        }
                    } catch (Exception e) {
                        AppUtils.showToast(getActivity(),
                                getResources().getString(R.string.request_error));
                    }

                } else {
                    ConnectivityManager cm = (ConnectivityManager) getActivity()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm.getActiveNetworkInfo() != null
                            && cm.getActiveNetworkInfo().isAvailable()) {
                        AppUtils.showToast(
                                getActivity(),
                                getResources().getString(
                                        R.string.request_error));
                    } else {
                        AppUtils.showToast(getActivity(),
                                getResources().getString(R.string.web_error));
                    }
                }
            }
            break;
            // Same handling as repayment, reporting 1087 to the host when respCode ends in "00".
            case 1087: {// c2c转账
                hideLoading();
                HttpResponse requestResult = (HttpResponse) msg.obj;
                if (requestResult != null
                        && !StringUtils.isEmpty(requestResult.getBody())) {
                    try {
                        JSONObject job = AppUtils.parseJsonObject(requestResult
                                .getBody());
                        if (job != null) {
                            String respCode = job.getString("respCode");

                            if (!respCode.endsWith("00")) {
                                AppUtils.showToast(getActivity(),
                                        job.getString("msg"));
                            } else {
                                AppUtils.showToast(getActivity(),
                                        job.getString("msg"));
                                Message msgDeal = new Message();
                                msgDeal.what = 1087;
                                host.dispatch(msgDeal);
                            }

                        }
                    } catch (Exception e) {
                        AppUtils.showToast(getActivity(),
                                getResources().getString(R.string.request_error));
                    }

                } else {
                    ConnectivityManager cm = (ConnectivityManager) getActivity()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm.getActiveNetworkInfo() != null
                            && cm.getActiveNetworkInfo().isAvailable()) {
                        AppUtils.showToast(
                                getActivity(),
                                getResources().getString(
                                        R.string.request_error));
                    } else {
                        AppUtils.showToast(getActivity(),
                                getResources().getString(R.string.web_error));
                    }
                }
            }
            break;
            // Same handling as repayment, reporting 1089 to the host when respCode ends in "00".
            case 1089: {// 手机充值
                hideLoading();
                HttpResponse requestResult = (HttpResponse) msg.obj;
                if (requestResult != null
                        && !StringUtils.isEmpty(requestResult.getBody())) {
                    try {
                        JSONObject job = AppUtils.parseJsonObject(requestResult
                                .getBody());
                        if (job != null) {
                            String respCode = job.getString("respCode");

                            if (!respCode.endsWith("00")) {
                                AppUtils.showToast(getActivity(),
                                        job.getString("msg"));
                            } else {
                                AppUtils.showToast(getActivity(),
                                        job.getString("msg"));
                                Message msgDeal = new Message();
                                msgDeal.what = 1089;
                                host.dispatch(msgDeal);
                            }

                        }
                    } catch (Exception e) {
                        AppUtils.showToast(getActivity(),
                                getResources().getString(R.string.request_error));
                    }

                } else {
                    ConnectivityManager cm = (ConnectivityManager) getActivity()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm.getActiveNetworkInfo() != null
                            && cm.getActiveNetworkInfo().isAvailable()) {
                        AppUtils.showToast(
                                getActivity(),
                                getResources().getString(
                                        R.string.request_error));
                    } else {
                        AppUtils.showToast(getActivity(),
                                getResources().getString(R.string.web_error));
                    }
                }
            }
            break;

            // Result of the IC upload sent from handlePosMessage, after which the host gets the
            // follow-up. Only trade types 0 and 2 produce one.
            case 1057: {// IC数据上送结果
                hideLoading();
                HttpResponse requestResult = (HttpResponse) msg.obj;
                if (requestResult != null
                        && !StringUtils.isEmpty(requestResult.getBody())) {
                    CardInfo result = AppUtils
                            .parseTradeIdResult(requestResult.getBody());
                    // Clears the stored upload URL once a body has arrived. With an empty body the
                    // ICBACK entry keeps the URL written before sending.
                    PrefsUtil.putString(getActivity(), "ICBACK", "");
                    // On a null parse, consumption shows the exception dialog and reports 1009,
                    // while a balance query still reports 1016 with the stored queryResult.
                    if (result == null) {
                        if (operationType == 0) {
                            errorDialog
                                    .setContent(R.drawable.icon_warning,
                                            R.string.alert_dialog_title_deal_exception,
                                            R.string.alert_dialog_content_deal_exception,
                                            1009);
                            errorDialog.show(getActivity()
                                    .getSupportFragmentManager(),
                                    "DEAL_EXCEPTION");
                            Message msgDeal = new Message();
                            msgDeal.what = 1009;
                            host.dispatch(msgDeal);
                        } else if (operationType == 2) {
                            Message msg2 = new Message();
                            msg2.obj = queryResult;
                            msg2.what = 1016;
                            host.dispatch(msg2);
                        }
                    } else if (result.getRespCode().equals("00")) {
                        // An accepted upload completes consumption with 1011, the same code used
                        // when no second issuance was needed.
                        if (operationType == 0) {
                            Message msgDeal = new Message();
                            msgDeal.what = 1011;
                            host.dispatch(msgDeal);
                        } else if (operationType == 2) {
                            Message msg1 = new Message();
                            msg1.obj = queryResult;
                            msg1.what = 1016;
                            host.dispatch(msg1);
                        }
                    } else {
                        // A rejected upload reports 1060 for consumption. A balance query reports
                        // 1016 whatever the upload outcome.
                        if (operationType == 0) {
                            Message msgDeal = new Message();
                            msgDeal.what = 1060;
                            host.dispatch(msgDeal);
                        } else if (operationType == 2) {
                            Message msg1 = new Message();
                            msg1.obj = queryResult;
                            msg1.what = 1016;
                            host.dispatch(msg1);
                        }
                    }
                } else {
                    // No body at all is handled like a null parse: a dialog and 1009 for
                    // consumption, the stored balance for a query.
                    if (operationType == 0) {
                        errorDialog
                                .setContent(R.drawable.icon_warning,
                                        R.string.alert_dialog_title_deal_exception,
                                        R.string.alert_dialog_content_deal_exception,
                                        1009);

                        errorDialog.show(getActivity()
                                .getSupportFragmentManager(), "DEAL_EXCEPTION");

                        Message msgDeal = new Message();
                        msgDeal.what = 1009;
                        host.dispatch(msgDeal);
                    } else if (operationType == 2) {
                        Message msg2 = new Message();
                        msg2.obj = queryResult;
                        msg2.what = 1016;
                        host.dispatch(msg2);
                    }
                }
            }
            break;
        }
    }

    /**
     * Receives the result of errorDialog, which was set up with code 1009, and sends a new 1009
     * message to the host. Other codes are ignored.
     */
    @Override
    public void onMessageReceived(Message msgDeal) {
        switch (msgDeal.what) {
            case 1009: {
                Message msg2 = new Message();
                msg2.what = 1009;
                host.dispatch(msg2);
            }
            break;
        }
    }

    // 出错时只上送一次IC数据
    private static int icUploadGuard;

    // 处理刷卡器返回的IC结果，并上送IC数据
    public void handlePosMessage(Message msg) {

        // The codes listed from 1037 to 1053 are handled alike as reader failures, 1056 is a
        // successful second issuance, and any other code is ignored. Both paths release the reader
        // and send an IC upload tagged 1057, and cswiperManager must already exist.
        switch (msg.what) {
            case 1037:
            case 1038:
            case 1039:
            case 1044:
            case 1046:
            case 1047:
            case 1050:
            case 1051:
            case 1052:
            case 1053:
                // The reader is released on every listed failure, but only the first failure since
                // the guard was last reset sends an upload. icUploadGuard is static, so the count
                // is shared by all instances and set back to 0 only before a new second issuance
                // in handleMessage.
                cswiperManager.release();
                if (icUploadGuard == 0) {
                    icUploadGuard++;
                    //错误原因处理
                    String icErrorUrl = "";
                    Map icErrorParam = new HashMap();
                    // A failure upload signs result "1", resultScript "1" and an empty icData,
                    // joined in the same order as the success upload.
                    icResult = "1";
                    icResultScript = "1";
                    icData = "";
                    String Md5StringIcError = "";
                    try {
                        // Signing order is telNo, psamNo, result, script, data, the deviceType
                        // value "1", tradeId and posSnValue. posSnValue is signed but is not sent
                        // as a parameter.
                        Md5StringIcError = AppUtils.md5Hex(telNo + psamNo
                                + icResult + icResultScript + icData + "1"
                                + tradeId + posSnValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 参数赋值
                    icErrorParam.put("telNo", telNo);
                    icErrorParam.put("psamNo", psamNo);
                    icErrorParam.put("result", icResult);
                    icErrorParam.put("resultScript", icResultScript);
                    icErrorParam.put("icData", icData);
                    icErrorParam.put("deviceType", "1");
                    icErrorParam.put("tradeId", tradeId);
                    icErrorParam.put("signature", Md5StringIcError);
                    icErrorUrl = HttpUtil
                            .buildUrl("http://posp.example:9067/service2/uploadicdata.htm",
                                    icErrorParam);
                    // The URL is stored under ICBACK before sending, and the 1057 handler clears
                    // it only after a response body arrives.
                    PrefsUtil.putString(getActivity(), "ICBACK", icErrorUrl);
                    HttpUtil.sendRequest(icErrorUrl, this, 1057);
                }
                break;
            case 1056: {//IC卡类型 交易成功
                // 开始上送IC数据
                cswiperManager.release();
                Map signParamObject = new HashMap();
                // The keys must match those put in the bundle, including the spelling
                // "resuiltScript". A missing key yields null, which string concatenation signs as
                // the text "null".
                icResult = msg.getData().getString("result");
                icResultScript = msg.getData().getString("resuiltScript");
                icData = msg.getData().getString("data");
                String MD5String = "";
                try {
                    // Same signing order as the failure upload, now filled with the reader's
                    // actual result, script and data.
                    MD5String = AppUtils.md5Hex(telNo + psamNo + icResult + icResultScript + icData + "1" + tradeId + posSnValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 参数赋值
                signParamObject.put("telNo", telNo);
                signParamObject.put("psamNo", psamNo);
                signParamObject.put("result", icResult);
                signParamObject.put("resultScript", icResultScript);
                signParamObject.put("icData", icData);
                signParamObject.put("deviceType", "1");
                signParamObject.put("tradeId", tradeId);
                signParamObject.put("signature", MD5String);
                // This path does not check icUploadGuard, so every 1056 message sends an upload
                // and overwrites ICBACK with its URL.
                String icDataDealUrl = HttpUtil.buildUrl("http://posp.example:9067/service2/uploadicdata.htm", signParamObject);
                PrefsUtil.putString(getActivity(), "ICBACK", icDataDealUrl);
                HttpUtil.sendRequest(icDataDealUrl, this,
                        1057);
            }
            break;
        }
    }


}
