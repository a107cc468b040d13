/*
 * Runs one shared QPOSService card-reader session and turns its callbacks into numbered Message
 * objects for the app. connect picks Bluetooth or audio from the mode number, or first asks the
 * user to pick a paired device. startService creates the service, registers the inner
 * ServiceListener, and runs DelayedMessageTask after 100 ms. Listener events are posted to the
 * PosMessageHandler field, with card data in a Bundle or an error text in obj. startTrade, sendPin
 * and sendOnlineResult drive a running trade, and release tears the service down behind the
 * released flag. handleMessage takes the HTTP reply of a key download, cuts the work key into six
 * parts and writes them to the reader, setting the DH_SET preference to false on each failure.
 */
package com.norrotra.qpose.device;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dspread.xpos.QPOSService;
import com.norrotra.qpose.R;
import com.norrotra.qpose.ResultCallback;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.data.KeyInfo;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.PrefsUtil;
import com.norrotra.qpose.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * QPOS card reader connection management class
 */

public final class QposConnectionManager implements HttpUtil.HttpCallback {
    /**
     * Process-wide instance, created lazily by getInstance on first use and kept for the life of
     * the class.
     */
    static QposConnectionManager instance;
    /**
     * Set in onDoTradeResult before the trade branches and copied into the result bundle under
     * "cardType", so it reflects the most recent card read.
     */
    int cardType; // 1: mag card; 2: icc card
    /**
     * Read by disconnect to choose the teardown call: 2 closes audio, 1 or 3 disconnects
     * Bluetooth, and any other value makes disconnect do nothing.
     */
    int connectMode; // 选择什么方式连接设备 1/3:蓝牙 2:音频
    /**
     * Replaced by connect, connectBluetooth and startTrade. connect and connectBluetooth also cast
     * it to ResultCallback, so the Context passed there must implement that interface or a
     * ClassCastException is thrown.
     */
    Context context;
    ResultCallback tradeActivity;
    /** qpos interface **/
    QPOSService posService;
    /** qpos work handler **/
    Handler handler = new PosMessageHandler(this);
    /** sent result to client **/
    Message message;
    Bundle bundle;
    BluetoothAdapter bluetoothAdapter;
    /**
     * Filled from the BLUE_ADDRESS preference; null or empty means no reader has been chosen yet,
     * which leads to the device picker instead of a connection.
     */
    String bluetoothAddress = "";
    /**
     * amount and tradeType are only stored by startTrade; doTrade is called without them.
     */
    String amount = ""; // 交易金额
    int tradeType = 0; // 交易类型
    /**
     * Set true by release once the service is destroyed and reset false by connect. onError reads
     * it to drop TIMEOUT errors that arrive after release.
     */
    boolean released = false; // whether the qpos service has been released

    public static QposConnectionManager getInstance() {
        if (instance == null) {
            instance = new QposConnectionManager();
        }
        return instance;
    }

    // 连接qpos设备
    public final void connect(Context context, int mode) {
        // disconnect runs before connectMode is overwritten, so the previous session is closed
        // with the mode it was opened with.
        this.context = context;
        this.tradeActivity = (ResultCallback) this.context; // 传过来的指定delivery activity
        released = false;
        disconnect();
        this.connectMode = mode;
        switch (connectMode) {
            case 1:
            case 3:
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // If the adapter is off and enable() also returns false, the system enable request
                // is started and connect returns without connecting; the caller must call connect
                // again later.
                if (!bluetoothAdapter.isEnabled()) {
                    if (!bluetoothAdapter.enable()) {
                        Intent localIntent = new Intent(
                                "android.bluetooth.adapter.action.REQUEST_ENABLE");
                        context.startActivity(localIntent);
                        return;
                    }
                }
                bluetoothAddress = PrefsUtil.getString(
                        context, "BLUE_ADDRESS", "");
                // With no saved reader address, the loading dialog is dismissed and the
                // paired-device picker is shown; no service is started on this path.
                if (bluetoothAddress == null || bluetoothAddress.equals("")) {
                    AppUtils.dismissProgressDialog();
                    showDeviceList();
                } else {
                    // Modes 1 and 3 both open the reader in BLUETOOTH_2Mode, and they differ only
                    // in how disconnect later treats them.
                    startService(QPOSService.CommunicationMode.BLUETOOTH_2Mode);
                }
                return;
            case 2:
                startService(QPOSService.CommunicationMode.AUDIO);
                return;
            // Any other mode only closes the previous session and starts nothing.
            default:
                break;
        }


    }

    /**
     * Unlike connect, this does not reset released, does not disconnect, and never starts the
     * service. It either shows the picker or reports that a saved address exists.
     */
    public final void connectBluetooth(Context context) {
        this.context = context;
        this.tradeActivity = (ResultCallback) this.context; // 传过来的指定delivery activity
        this.connectMode = 3; // 蓝牙连接 3
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            if (!bluetoothAdapter.enable()) {
                Intent localIntent = new Intent(
                        "android.bluetooth.adapter.action.REQUEST_ENABLE");
                context.startActivity(localIntent);
                return;
            }
        }
        // 判断是否有蓝牙的mac地址, 没有的话先弹窗列表选择蓝牙
        bluetoothAddress = PrefsUtil.getString(
                context, "BLUE_ADDRESS", "");
        if (bluetoothAddress == null || bluetoothAddress.equals("")) {
            showDeviceList();
        }
        else {
            // 有蓝牙mac地址则直接通知交易界面
            message = new Message();
            message.what = 1126;
            tradeActivity.onResult(message);
        }
    }

    // 清除已保存的蓝牙地址
    void clearBluetoothAddress() {
        // Clearing the reader address also sets DH_SET to false, so choosing another reader counts
        // as having no key setting.
        PrefsUtil.putString(context, "BLUE_ADDRESS", "");
        saveDhSetting(false);
    }

    /**
     * Writes the DH_SET flag. In the code shown it is only ever set to false, after a key download
     * or key update fails and when the saved address is cleared.
     */
    void saveDhSetting(boolean b) {
        PrefsUtil
                .putBoolean(context, "DH_SET", b);
    }

    void startService(QPOSService.CommunicationMode commu) {
        // The loading dialog is shown first. handleMessage dismisses it on any HTTP callback, and
        // connect dismisses it before showing the picker.
        AppUtils.showProgressDialogWithResId(this.context,
                R.string.loading, false);
        ServiceListener listener = new ServiceListener();
        this.posService = QPOSService.getInstance(commu);
        // A null service from getInstance is reported as code 2 on the field handler, and nothing
        // else is set up.
        if (posService == null) {
            handler.sendEmptyMessage(2);
        } else {
            this.posService.setConext(context);
            // This local Handler hides the field of the same name. It binds to the calling
            // thread's Looper, so the listener callbacks run on the thread that called
            // startService.
            Handler handler = new Handler(Looper.myLooper());
            posService.initListener(handler, listener);
            // A one-shot Timer runs DelayedMessageTask on the timer thread after 100 ms.
            // Cancelling in finally ends the timer thread even if the task throws.
            final Timer timer = new Timer();
            final Runnable task = new DelayedMessageTask(this);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        timer.cancel();
                    }
                }
            }, 100);
        }
    }

    /**
     * Inner class, so the callbacks share the outer fields: posService, handler, context, cardType
     * and released. Most callbacks only print a marker number; those that act post a numbered
     * message or call back into posService.
     */
    final class ServiceListener implements QPOSService.QPOSServiceListener {
        @Override
        public final void onBluetoothBondFailed() {
            System.out.println("1");
        }

        @Override
        public final void onBluetoothBondTimeout() {
            System.out.println("2");
        }

        @Override
        public final void onBluetoothBonded() {
            System.out.println("3");
        }

        @Override
        public final void onBluetoothBonding() {
            System.out.println("4");
        }

        @Override
        public final void onCbcMacResult(String arg0) {
            System.out.println("5");
        }

        @Override
        public final void onConfirmAmountResult(boolean arg0) {
            System.out.println("6");
        }

        @Override
        public final void onDoTradeResult(
                QPOSService.DoTradeResult doTradeResult, Hashtable<String, String> decodeData) {
            System.out.println("7");
            String track, pin;
            // An IC card posts 17, records type 2 and starts EMV processing; its card data arrives
            // later in onRequestOnlineProcess. The two ifs are separate, so results other than ICC
            // and MCR do nothing.
            if (doTradeResult == QPOSService.DoTradeResult.ICC) {
                handler.sendEmptyMessage(17);
                cardType = 2;
                posService.doEmvApp(QPOSService.EmvOption.START);
            }
            if (doTradeResult == QPOSService.DoTradeResult.MCR) {
                handler.sendEmptyMessage(17);
                cardType = 1;
                String formatID = decodeData.get("formatID");
                // For any of these seven formatID values only code 10 is posted: no card data is
                // sent and the service is not released.
                if (formatID.equals("31")
                        || formatID.equals("40") || formatID.equals("37") || formatID.equals("17") || formatID.equals("11") || formatID.equals("10") || formatID.equals("FF")) {
                    handler.sendEmptyMessage(10);
                } else {
                    String pypeMsg = "";
                    String transInfo = "";
                    track = decodeData.get("encTrack2");
                    pin = decodeData.get("pinBlock");
                    String maskedPAN = decodeData.get("maskedPAN");
                    Bundle bundle = new Bundle(); // 返回给主线程数据
                    // Both parts are empty strings, so a magnetic-stripe result always carries an
                    // empty "data55".
                    bundle.putString("data55", pypeMsg + transInfo);
                    bundle.putString("track", track); // 磁道
                    bundle.putString("pin", pin);
                    bundle.putString("cardNum", maskedPAN);
                    bundle.putInt("cardType", cardType);
                    // release runs before code 9 is posted, so the reader is already torn down
                    // when the handler gets the stripe data.
                    release();
                    Message msg = new Message();
                    msg.what = 9;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
                System.out.println("123");
            }
        }

        @Override
        public final void onEmvICCExceptionData(String lakuduan) {
            System.out.println("8");
        }

        @Override
        public final void onError(QPOSService.Error error) {
            System.out.println("9");
            String errorDescription = "";
            // Each listed error maps to a string resource. An error not listed keeps an empty
            // description but still releases the service and posts 13.
            if (error == QPOSService.Error.CMD_NOT_AVAILABLE) {
                errorDescription = context.getString(R.string.command_not_available);
            } else if (error == QPOSService.Error.TIMEOUT) {
                // A TIMEOUT after release is dropped entirely, with no release and no message.
                if (released) { // 如果调用了离开方法, 忽略超时定时器的调用!!
                    return;
                }
                errorDescription = context.getString(R.string.device_no_response);
            } else if (error == QPOSService.Error.DEVICE_RESET) {
                // DEVICE_RESET posts 18 and returns without releasing the service.
                handler.sendEmptyMessage(18);
                return;
            } else if (error == QPOSService.Error.UNKNOWN) {
                errorDescription = context.getString(R.string.unknown_error);
            } else if (error == QPOSService.Error.DEVICE_BUSY) {
                errorDescription = context.getString(R.string.device_busy);
            } else if (error == QPOSService.Error.INPUT_OUT_OF_RANGE) {
                errorDescription = context.getString(R.string.out_of_range);
            } else if (error == QPOSService.Error.INPUT_INVALID_FORMAT) {
                errorDescription = context.getString(R.string.invalid_format);
            } else if (error == QPOSService.Error.INPUT_ZERO_VALUES) {
                errorDescription = context.getString(R.string.zero_values);
            } else if (error == QPOSService.Error.INPUT_INVALID) {
                errorDescription = context.getString(R.string.input_invalid);
            } else if (error == QPOSService.Error.CASHBACK_NOT_SUPPORTED) {
                errorDescription = context.getString(R.string.cashback_not_supported);
            } else if (error == QPOSService.Error.CRC_ERROR) {
                errorDescription = context.getString(R.string.crc_error);
            } else if (error == QPOSService.Error.COMM_ERROR) {
                errorDescription = context.getString(R.string.comm_error);
            } else if (error == QPOSService.Error.MAC_ERROR) {
                errorDescription = context.getString(R.string.mac_error);
            } else if (error == QPOSService.Error.CMD_TIMEOUT) {
                errorDescription = context.getString(R.string.cmd_timeout);
            }
            release();
            Message msg = new Message();
            msg.what = 13;
            msg.obj = errorDescription;
            handler.sendMessage(msg);
        }

        @Override
        public final void onGetCardNoResult(String arg0) {
            System.out.println("10");
            // Posts 19 only; the card number passed in is not forwarded.
            handler.sendEmptyMessage(19);
        }

        @Override
        public final void onGetInputAmountResult(boolean arg0, String arg1) {
            System.out.println("11");
        }

        @Override
        public final void onGetPosComm(int arg0, String arg1, String arg2) {
            System.out.println("12");
        }

        @Override
        public final void onLcdShowCustomDisplay(boolean arg0) {
            System.out.println("13");
        }

        @Override
        public final void onPinKey_TDES_Result(String arg0) {
            System.out.println("14");
        }

        @Override
        public final void onQposIdResult(Hashtable<String, String> posIdInfo) {
            // Posts code 4 with the reader's "posId" and "psamId" renamed to "deviceId" and
            // "psamNo" in the bundle.
            String posId = posIdInfo.get("posId");
            String psamNo = posIdInfo.get("psamId");
            Message msg = new Message();
            Bundle bd = new Bundle();
            bd.putString("deviceId", posId);
            bd.putString("psamNo", psamNo);
            msg.setData(bd);
            msg.what = 4;
            handler.sendMessage(msg);
            System.out.println("15");
        }

        @Override
        public final void onQposInfoResult(Hashtable<String, String> arg0) {
            System.out.println("16");
        }

        @Override
        public final void onReadBusinessCardResult(boolean arg0, String arg1) {
            System.out.println("17");
        }

        @Override
        public final void onRequestBatchData(String obj) {
            System.out.println("18");
            // Posts code 14 with the raw batch data string in obj.
            Message msg = new Message();
            msg.obj = obj;
            msg.what = 14;
            handler.sendMessage(msg);
        }

        @Override
        public final void onRequestCalculateMac(String arg0) {
            System.out.println("19");
        }

        @Override
        public final void onRequestDisplay(QPOSService.Display display) {
            System.out.println("20");
            if (display == QPOSService.Display.CLEAR_DISPLAY_MSG) {
            } else if (display == QPOSService.Display.PLEASE_WAIT) {
                context.getString(R.string.wait);
            } else if (display == QPOSService.Display.REMOVE_CARD) {
                context.getString(R.string.remove_card);
            } else if (display == QPOSService.Display.TRY_ANOTHER_INTERFACE) {
                context.getString(R.string.try_another_interface);
            } else if (display == QPOSService.Display.PROCESSING) {
                context.getString(R.string.processing);
            } else if (display == QPOSService.Display.INPUT_PIN_ING) {
            } else if (display == QPOSService.Display.MAG_TO_ICC_TRADE) {
            }
        }

        @Override
        public final void onRequestFinalConfirm() {
            System.out.println("21");
        }

        @Override
        public final void onRequestIsServerConnected() {
            System.out.println("22");
            // Always answers that the server is connected; no network check is made here.
            posService.isServerConnected(true);
        }

        @Override
        public final void onRequestNoQposDetected() {
            System.out.println("23");
            // Code 7 is posted before release, so the handler is told that no reader was found
            // while teardown is still under way.
            handler.sendEmptyMessage(7);
            release();
        }

        @Override
        public final void onRequestOnlineProcess(String tlv) {
            System.out.println("24");
            // The TLV string is parsed by the service into a table. "iccCardAppexpiryDate" must
            // have at least four characters, or substring throws.
            Hashtable<String, String> emvData = posService
                    .anlysEmvIccData(tlv);
            String pan = emvData.get("maskedPAN");
            String iccData = emvData.get("iccdata");
            String cardIccExpiredTime = emvData.get("iccCardAppexpiryDate");
            cardIccExpiredTime = cardIccExpiredTime.substring(0, 4);
            String cardNoiccd = emvData.get("cardSquNo");
            // Fields are joined with "==": an expiry of "251231", sequence "01" and ICC data "X"
            // give "2512==01==X". Unlike the stripe path, nothing is released here; the issuer
            // reply goes back through sendOnlineResult.
            String data55 = cardIccExpiredTime + "==" + cardNoiccd + "=="
                    + iccData;
            String track = emvData.get("encTrack2");
            String pin = emvData.get("pinBlock");
            // 将数据传回主线程
            Bundle bundle = new Bundle(); // 返回给主线程数据
            bundle.putString("cardNum", pan); // 卡号
            bundle.putString("data55", data55); // 卡55域信息
            bundle.putString("track", track); // 磁道
            bundle.putString("pin", pin); // 密码
            bundle.putInt("cardType", cardType); // 卡类型
            Message msg = new Message();
            msg.what = 9;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public final void onRequestQposConnected() {
            // Code 3 signals that the reader is connected, which is the point from which
            // startTrade may be called.
            handler.sendEmptyMessage(3);
            System.out.println("25");
        }

        @Override
        public final void onRequestQposDisconnected() {
            System.out.println("26");
            handler.sendEmptyMessage(8);
        }

        @Override
        public final void onRequestSelectEmvApp(ArrayList<String> arg0) {
            System.out.println("27");
        }

        @Override
        public final void onRequestSetAmount() {
            handler.sendEmptyMessage(5);
            System.out.println("28");
        }

        @Override
        public final void onRequestSetPin() {
            System.out.println("29");
            // Code 15 asks the app for a PIN, which is answered through sendPin.
            handler.sendEmptyMessage(15);
        }

        @Override
        public final void onRequestSignatureResult(byte[] arg0) {
            System.out.println("30");
        }

        @Override
        public final void onRequestTime() {
            System.out.println("31");
            // Sends the phone's local time as a 14-digit string, year first and seconds last.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            String terminalTime = df.format(Calendar
                    .getInstance().getTime());
            posService
                    .sendTime(terminalTime);
        }

        @Override
        public final void onRequestTransactionLog(String arg0) {
            System.out.println("32");
        }

        @Override
        public final void onRequestTransactionResult(QPOSService.TransactionResult transactionResult) {
            System.out.println("33");
            // APPROVED and DECLINED release the service without posting anything. Every other
            // listed result releases and posts 16 with its text.
            if (transactionResult == QPOSService.TransactionResult.APPROVED) {
                release();
            } else {
                String errorTips = "";
                if (transactionResult == QPOSService.TransactionResult.TERMINATED) {
                    errorTips = context.getString(R.string.transaction_terminated);
                } else if (transactionResult == QPOSService.TransactionResult.DECLINED) {
                    release();
                    return;
                } else if (transactionResult == QPOSService.TransactionResult.CANCEL) {
                    errorTips = context.getString(R.string.transaction_cancel);
                } else if (transactionResult == QPOSService.TransactionResult.CAPK_FAIL) {
                    errorTips = context.getString(R.string.transaction_capk_fail);
                } else if (transactionResult == QPOSService.TransactionResult.NOT_ICC) {
                    errorTips = context.getString(R.string.transaction_not_icc);
                } else if (transactionResult == QPOSService.TransactionResult.SELECT_APP_FAIL) {
                    errorTips = context.getString(R.string.transaction_app_fail);
                } else if (transactionResult == QPOSService.TransactionResult.DEVICE_ERROR) {
                    errorTips = context.getString(R.string.transaction_device_error);
                } else if (transactionResult == QPOSService.TransactionResult.CARD_NOT_SUPPORTED) {
                    errorTips = context.getString(R.string.card_not_supported);
                } else if (transactionResult == QPOSService.TransactionResult.MISSING_MANDATORY_DATA) {
                    errorTips = context.getString(R.string.missing_mandatory_data);
                } else if (transactionResult == QPOSService.TransactionResult.CARD_BLOCKED_OR_NO_EMV_APPS) {
                    errorTips = context.getString(R.string.card_blocked_or_no_evm_apps);
                } else if (transactionResult == QPOSService.TransactionResult.INVALID_ICC_DATA) {
                    errorTips = context.getString(R.string.invalid_icc_data);
                } else {
                    // A result not listed returns without releasing the service or posting a
                    // message.
                    return;
                }
                release();
                Message msg = new Message();
                msg.what = 16;
                msg.obj = errorTips;
                handler.sendMessage(msg);
            }
        }

        @Override
        public final void onRequestUpdateWorkKeyResult(QPOSService.UpdateInformationResult updateInformationResult) {
            String errMsg = "";
            if (updateInformationResult == QPOSService.UpdateInformationResult.UPDATE_SUCCESS) {
                // Code 11 marks a successful key write. handleMessage also posts 11 when the
                // server sends no work key.
                handler.sendEmptyMessage(11);
            } else {
                if (updateInformationResult == QPOSService.UpdateInformationResult.UPDATE_FAIL) {
                    errMsg = "更新密钥错误";
                } else if (updateInformationResult == QPOSService.UpdateInformationResult.UPDATE_PACKET_VEFIRY_ERROR) {
                    errMsg = "更新密钥错误";
                } else if (updateInformationResult == QPOSService.UpdateInformationResult.UPDATE_PACKET_LEN_ERROR) {
                    errMsg = "更新密钥错误";
                }
                // Any result other than success counts as failure, even one not listed, which
                // leaves errMsg empty. Each failure clears DH_SET, releases the service and posts
                // 12.
                saveDhSetting(false); // 下载密钥失败之后把此属性改变
                release();
                Message msg = new Message();
                msg.what = 12;
                msg.obj = errMsg;
                handler.sendMessage(msg);
            }
        }

        @Override
        public final void onRequestWaitingUser() {
            System.out.println("35");
        }

        @Override
        public final void onReturnBatchSendAPDUResult(LinkedHashMap<Integer, String> arg0) {
            System.out.println("36");
        }

        @Override
        public final void onReturnCustomConfigResult(boolean arg0, String arg1) {
            System.out.println("37");
        }

        @Override
        public final void onReturnDownloadRsaPublicKey(HashMap<String, String> arg0) {
            System.out.println("38");
        }

        @Override
        public final void onReturnGetPinResult(Hashtable<String, String> arg0) {
            System.out.println("39");
        }

        @Override
        public final void onReturnNFCApduResult(boolean arg0, String arg1, int arg2) {
            System.out.println("40");
        }

        @Override
        public final void onReturnPowerOffIccResult(boolean arg0) {
            System.out.println("41");
        }

        @Override
        public final void onReturnPowerOffNFCResult(boolean arg0) {
            System.out.println("42");
        }

        @Override
        public final void onReturnPowerOnIccResult(boolean arg0, String arg1, String arg2, int arg3) {
            System.out.println("43");
        }

        @Override
        public final void onReturnPowerOnNFCResult(boolean arg0, String arg1, String arg2, int arg3) {
            System.out.println("44");
        }

        @Override
        public final void onReturnReversalData(String tlv) {
            System.out.println("45");
        }

        @Override
        public final void onReturnSetMasterKeyResult(boolean arg0) {
            System.out.println("46");

            // Runs after every master key result, whether it succeeded or not. The outcome of this
            // work key write arrives in onRequestUpdateWorkKeyResult.
            posService.udpateWorkKey("WORK_KEY_PLACEHOLDER", "KEY_CHECK_VALUE_PLACEHOLDER", "WORK_KEY_PLACEHOLDER",
                    "KEY_CHECK_VALUE_PLACEHOLDER", "WORK_KEY_PLACEHOLDER", "KEY_CHECK_VALUE_PLACEHOLDER");
        }

        @Override
        public final void onReturnSetSleepTimeResult(boolean arg0) {
            System.out.println("47");
        }

        @Override
        public final void onReturniccCashBack(Hashtable<String, String> arg0) {
            System.out.println("48");
        }

        @Override
        public final void onSetParamsResult(boolean arg0, Hashtable<String, Object> arg1) {
            System.out.println("49");
        }

        @Override
        public final void onUpdateMasterKeyResult(boolean arg0, Hashtable<String, String> arg1) {
            System.out.println("50");
        }

        @Override
        public final void onUpdatePosFirmwareResult(QPOSService.UpdateInformationResult arg0) {
            System.out.println("51");
        }

        @Override
        public final void onWriteBusinessCardResult(boolean arg0) {
            System.out.println("52");
        }

        @Override
        public final void onReturnApduResult(boolean arg0, String arg1, int arg2) {
            System.out.println("53");
        }
    }

    public final void startTrade(Context context, String amount, int tradeType) {
        this.context = context;
        this.amount = amount;
        this.tradeType = tradeType;
        // posService must already exist, so startService has to have run first. The amount and
        // type are only stored here.
        posService.doTrade(30);
    }

    /** qpos send commands to device **/

    // 回复刷卡器pin的值
    public final void sendPin(String pin) {
        // A null PIN cancels PIN entry on the reader instead of sending a value.
        if (pin == null) {
            posService.cancelPin();
        } else {
            posService.sendPin(pin);
        }

    }

    // 回复发卡方的返回码
    public final void sendOnlineResult(String hexCode) {
        if (hexCode == null) {
            posService.sendOnlineProcessResult(null);
        } else {
            // The issuer code is appended to a fixed hex prefix, so "00" is sent as "8A02303000".
            // A null code is passed on as null.
            posService.sendOnlineProcessResult("8A023030" + hexCode);
        }
    }

    // 断开设备连接
    public final void disconnect() {
        // Does nothing until startService has created posService. It neither clears posService nor
        // changes released.
        if (posService != null) {
            if (connectMode == 2) {
                posService.closeAudio();
            } else if (connectMode == 1 || connectMode == 3) {
                posService.disconnectBT();
            }
        }
    }

    // 主动退出识读器
    public final void release() {
        // released is set only when a service exists, so calling release before startService
        // leaves the flag false. posService keeps its reference after onDestroy, and a new session
        // needs connect to create another.
        if (!released) { // not invoked twice
            if (posService != null) {
                released = true;
                disconnect();
                posService.onDestroy();
            }
        }
    }

    // 列出已配对的蓝牙设备
    final void showDeviceList() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter
                .getBondedDevices();
        // deviceList and the name array are built in the same order, so picker index i matches
        // deviceList.get(i).
        List<Map<String, String>> deviceList = new ArrayList<Map<String, String>>();
        String[] deviceStr = {};
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", device.getName());
                map.put("address", device.getAddress());
                deviceList.add(map);
            }
            // One extra slot is kept for the scan entry. With two paired readers the array has
            // length 3, indices 0 and 1 are names, and index 2 is the scan label.
            deviceStr = new String[deviceList.size() + 1];
            for (int i = 0; i < deviceList.size(); i++) {
                deviceStr[i] = deviceList.get(i).get("name");
            }
            deviceStr[deviceList.size()] = context.getResources().getString(
                    R.string.scan_bt_device);
        } else {
            // With no paired devices the picker shows only the scan entry.
            deviceStr = new String[]{context.getResources().getString(
                    R.string.scan_bt_device)};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(
                context);

        builder.setTitle("请选择设备");
        builder.setItems(deviceStr, new DeviceChooserListener(this, deviceStr, deviceList));
        builder.show();
    }

    /**
     * dispatch message to user thread
     */
    @Override
    public final void handleMessage(Message message) {
        // The progress dialog is dismissed for every message, but only code 1117 is handled. Any
        // other code is ignored after the dismissal.
        AppUtils.dismissProgressDialog();
        switch (message.what) {
            // 网络数据回调
            case 1117:
                HttpResponse response = (HttpResponse) message.obj;
                KeyInfo ki;
                if (response != null && !StringUtils.isEmpty(response.getBody())) {
                    ki = AppUtils
                            .parseTerminalInfo(response.getBody());
                    if (ki != null && ki.isSuccess()) {
                        // The POS serial number is stored from the key address before the work key
                        // is checked, so it is kept even if the key is later rejected.
                        AppUtils.getUserInfo().setPosSn(ki.getKeyAddress());
                        // An empty work key is not an error: DH_SET is cleared and code 11 is
                        // posted, the same code as a successful key write.
                        if (ki.getWorkKey() == null || ki.getWorkKey().equals("")
                                || ki.getWorkKey().length() == 0) {
                            saveDhSetting(false);
                            handler.sendEmptyMessage(11);
                        } else {
                            // The key is six hex fields of 32, 16, 32, 16, 32 and 16 characters,
                            // covering offsets 0 to 144. Characters after 144 are ignored, and a
                            // shorter non-empty key counts as a format error.
                            if (ki.getWorkKey().length() >= 144) {
                                String pinSM = ki.getWorkKey().substring(0,
                                        32);
                                String pinCheckValue = ki
                                        .getWorkKey().substring(32,
                                                48);
                                String macSM = ki
                                        .getWorkKey().substring(48,
                                                80);
                                String macCheckValue = ki
                                        .getWorkKey().substring(80,
                                                96);
                                String dataSM = ki
                                        .getWorkKey().substring(96,
                                                128);
                                String dataCheckValue = ki
                                        .getWorkKey().substring(128,
                                                144);
                                // The dialog stays up until the reader answers.
                                // onRequestUpdateWorkKeyResult then posts 11 or 12, and the
                                // handleMessage call that follows dismisses the dialog.
                                AppUtils.showProgressDialog(context,
                                        "正在写入密钥", false);
                                posService.udpateWorkKey(
                                        pinSM, pinCheckValue,
                                        macSM, macCheckValue,
                                        dataSM, dataCheckValue);
                            } else {
                                // A key shorter than 144 characters clears DH_SET and posts 20,
                                // the failure code shared by every download error in this method.
                                saveDhSetting(false);
                                AppUtils.showToast(
                                        context, "密钥格式错误");
                                handler.sendEmptyMessage(20);
                            }
                        }
                    } else if (ki != null && !ki.isSuccess()) {
                        // 下载参数错误
                        AppUtils.showToast(
                                context, ki.getMessage());
                        saveDhSetting(false);
                        handler.sendEmptyMessage(20);
                    } else {
                        AppUtils.showToast(
                                context, "下载参数失败");
                        saveDhSetting(false);
                        handler.sendEmptyMessage(20);
                    }
                } else {
                    // With no response or an empty body, the toast depends on connectivity: an
                    // available active network shows request_error, otherwise web_error is shown.
                    ConnectivityManager cm = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
                    if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                        AppUtils.showToast(context,
                                context.getResources().getString(R.string.request_error));
                    } else {
                        AppUtils.showToast(context,
                                context.getResources().getString(R.string.web_error));
                    }
                    saveDhSetting(false);
                    handler.sendEmptyMessage(20);
                }
                break;
        }
    }
}
