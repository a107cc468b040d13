/*
 * Main-thread message dispatcher for AmountInputFragment that drives card payments across several
 * reader paths. Codes 1115, 1116 and 1118 start a trade on connectionManager and accept its card
 * and data55 results. 1031 receives TradeThread2's outcome, and 14 receives swiped data as a
 * CommandReturn. Codes 30 to 59 report progress and results from deviceManager; 53 advances a step
 * machine stored in payFragment.deviceStep until the sale is sent as step 1. 1030, 1032 and 1033
 * are forwarded to resultHandler.
 */
package com.norrotra.qpose;

import android.os.Handler;
import android.os.Message;

import com.elvotro.protol.android.CommandReturn;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.PrefsUtil;
import com.norrotra.qpose.util.StringUtils;
import com.landicorp.mism35.trans.baseClass.TransInElement;
import com.landicorp.mism35.trans.baseClass.TransOutElement;

import zenmeza.qpos.bluetooth.HexUtil;

/**
 * 处理银行卡提交与pos对接的消息
 */
final class TransactionMessageHandler extends Handler {
    final AmountInputFragment payFragment;

    TransactionMessageHandler(AmountInputFragment payFragment) {
        super();
        this.payFragment = payFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Message codes not listed below are ignored.
        switch (msg.what) {
            case 1115:
                // The amount is converted to cents with rounding, for example "8.5" gives 850, and
                // passed to startTrade as a string.
                double ii = Double.valueOf(Double.parseDouble(payFragment.amount)) * 100;
                long j = Math.round(ii);
                String t = j + "";
                AppUtils.showProgressDialogWithResId(payFragment.getActivity(), R.string.qingshuaka_POS2, false);
                payFragment.connectionManager.startTrade(payFragment.getActivity(), t, 1);
                break;
            case 1116:
                // Card mode, data55, track and pin are copied from the bundle onto the fragment
                // before sendCardPayment reads them.
                payFragment.cardMode = msg.getData().getInt("cardType");
                payFragment.data55 = msg.getData().getString("data55");
                payFragment.track = msg.getData().getString("track");
                payFragment.pin = msg.getData().getString("pin");
                payFragment.sendCardPayment();
                break;
            case 1118:
                String data55 = msg.getData().getString("data55");
                payFragment.uploadIcData(data55);
                break;

            case 1126:
                // The amount is re-read from the total text field, so the card-type dialog gets
                // the value currently displayed.
                payFragment.amount = payFragment.totalAmountText.getText().toString();
                payFragment.showCardTypeDialog(payFragment.activityCallback, payFragment.amount, 0, null, null);
                break;
            case 1031: // qpose交易
                payFragment.hideLoading();
                boolean flag = msg.getData().getBoolean("TRADE");
                // TRADE true means TradeThread2 already stored track and pin; the fields set here
                // complete the request before sendTrackPayment, with posSn and token both taking
                // the POS serial.
                if (flag) {
                    payFragment.posSn = AppUtils.getUserInfo().getPosSn();
                    payFragment.telNo = AppConfig.telNo;
                    payFragment.token = AppUtils.getUserInfo().getPosSn();
                    payFragment.psamNo = PrefsUtil.getString(payFragment.getActivity().getApplicationContext(),
                            "device_psam_no");
                    payFragment.sendTrackPayment();
                } else {
                    String e = msg.getData().getString("ERROR");
                    AppUtils.showToast(payFragment.getActivity(), e);
                }
                break;
            case 33: // 设备连接超时
                payFragment.hideLoading();
                AppUtils.showToast(payFragment.getActivity(), "设备连接超时！");
                // After a timeout the transService connection is closed.
                payFragment.transService.disconnect();

                break;
            case 31:
                payFragment.hideLoading();
                payFragment.handleDeviceMessage(msg);
                payFragment.sendPinBlock();
                break;
            case 30:
                payFragment.handleDeviceMessage(msg);
                payFragment.resetAmount();
                break;
            case 35:
                payFragment.handleDeviceMessage(msg);
                break;
            case 59:
                payFragment.hideLoading();
                payFragment.handleDeviceMessage(msg);
                // Resetting the step to 0 makes the next code 53 run the serial check again.
                payFragment.deviceStep = 0;
                payFragment.resetAmount();
                break;
            case 51:
                payFragment.hideLoading();
                // msg.obj must be a String for this code; any other type throws
                // ClassCastException.
                String errorText = (String) msg.obj;
                AppUtils.showToast(payFragment.getActivity(), errorText);
                break;
            case 36:
                payFragment.hideLoading();
                payFragment.handleDeviceMessage(msg);
                break;
            case 58:
                payFragment.hideLoading();
                payFragment.handleDeviceMessage(msg);
                break;
            case 52:
                String message = (String) msg.obj;
                payFragment.updateLoadingMessage(message);
                break;
            case 53:
                payFragment.hideLoading();
                // The action for code 53 depends on the step set when the previous request was
                // sent; each branch sets the next step before sending the next request.
                switch (payFragment.deviceStep) {
                    case 1027:
                        // After step 1027, if keys are not rotated and no init is needed, the
                        // device is marked set up and the sale is sent as step 1. Otherwise a type
                        // "00" request with operator 0001 goes out and the step becomes 1028.
                        if (!payFragment.terminalParams.isKeyRotated()
                                && !payFragment.needInit) {
                            payFragment.saveCheckState(true);
                            payFragment.setSetUp(true);
                            payFragment.deviceStep = 1;
                            payFragment.sendTransInfo();
                        } else {
                            payFragment.deviceStep = 1028;
                            payFragment.showLoading(R.string.device_login, false);
                            TransInElement transInElement2 = new TransInElement();
                            transInElement2.setTransType("00");
                            transInElement2.setOperatorId("0001");
                            payFragment.deviceManager.sendTransaction(transInElement2);
                        }
                        break;
                    case 1028:
                        // Step 1028 always marks the device set up and sends the sale as step 1.
                        payFragment.hideLoading();
                        payFragment.saveCheckState(true);
                        payFragment.setSetUp(true);
                        payFragment.deviceStep = 1;
                        payFragment.sendTransInfo();
                        break;
                    case 0:
                        // Step 0: the serial from the result becomes psamNo; a null result keeps
                        // the earlier psamNo, and a blank one aborts with a device error.
                        TransOutElement transOutElement = (TransOutElement) msg.obj;
                        if (transOutElement != null) {
                            payFragment.psamNo = transOutElement.getSn();
                        }
                        if (StringUtils.isBlank(payFragment.psamNo)) {
                            AppUtils.showToast(payFragment.getActivity(), "设备异常!");
                        } else {
                            // A serial equal to the stored one on a set-up device goes straight to
                            // the sale. Otherwise the serial is saved again and loginReader runs.
                            if (StringUtils.isEqual(payFragment.psamNo,
                                    PrefsUtil.getString(payFragment.getActivity().getApplicationContext(), "device_psam_no"))) {
                                if (payFragment.setUp) {
                                    payFragment.deviceStep = 1;
                                    payFragment.sendTransInfo();
                                } else {
                                    PrefsUtil
                                            .putString(payFragment.getActivity(), "device_psam_no", payFragment.psamNo);
                                    payFragment.loginReader();
                                }
                            } else {
                                PrefsUtil.putString(payFragment.getActivity(), "device_psam_no", payFragment.psamNo);
                                payFragment.loginReader();
                            }
                        }
                        break;
                    case 1:
                        // Step 1: a non-null result means the sale completed, so the cart is
                        // cleared, the reference number is kept as tradeId and the host gets what
                        // 1011. A null result only clears the static busy flag.
                        TransOutElement transOutElement2 = (TransOutElement) msg.obj;
                        if (transOutElement2 != null) {
                            payFragment.clearInput();
                            payFragment.items.clear();
                            payFragment.total = 0;
                            payFragment.refreshAmount();
                            payFragment.tradeId = transOutElement2.getRefferNO();
                            Message resultMessage = new Message();
                            resultMessage.what = 1011;
                            // The POS serial is incremented as an integer, so "41" becomes "42"
                            // and "0041" also becomes "42"; a non-numeric serial throws
                            // NumberFormatException.
                            AppUtils.getUserInfo().setPosSn(String.valueOf(
                                    Integer.valueOf(AppUtils.getUserInfo().getPosSn()).intValue() + 1));
                            payFragment.activityCallback.dispatch(resultMessage);
                        }
                        else {
                            AmountInputFragment.busy = false;
                        }
                        break;
                    case 1026:
                        // Step 1026: with keys enabled, an "FA" request carrying merchant number,
                        // merchant name and terminal id is sent and the step becomes 1027.
                        // Otherwise the same rotated/init test as after 1027 decides between login
                        // and the sale.
                        if (payFragment.terminalParams.getKeyEnabled()) {
                            payFragment.showLoading(R.string.device_setting, false);
                            payFragment.deviceStep = 1027;
                            TransInElement transInElement4 = new TransInElement();
                            transInElement4.setTransType("FA");
                            transInElement4.setMerchantNO(payFragment.terminalParams.getMerchantId()); // 商户号
                            transInElement4.setMerchantName(payFragment.terminalParams.getMerchantName()); // 商户名
                            transInElement4.setTerminalID(payFragment.terminalParams.getPosNum()); // 终端号
                            transInElement4.setTpdu("6000000001");
                            payFragment.deviceManager.sendTransaction(transInElement4);
                        } else {
                            if (payFragment.terminalParams.isKeyRotated()
                                    || payFragment.needInit) {
                                payFragment.deviceStep = 1028;
                                payFragment.showLoading(R.string.device_login, false);
                                TransInElement transInElement4 = new TransInElement();
                                transInElement4.setTransType("00");
                                transInElement4.setOperatorId("0001");
                                payFragment.deviceManager.sendTransaction(transInElement4);
                            } else {
                                payFragment.hideLoading();
                                payFragment.saveCheckState(true);
                                payFragment.setSetUp(true);
                                payFragment.deviceStep = 1;
                                payFragment.sendTransInfo();
                            }
                        }
                        break;
                }
                break;
            case 14: // 刷卡返回数据
                payFragment.hideLoading();
                // obj must be a CommandReturn; only the track is null-checked, so the PIN and PSAM
                // number arrays must be present whenever a track is.
                CommandReturn data = (CommandReturn) msg.obj;
                if (data.Return_PSAMTrack != null) {
                    // 交易磁道信息
                    payFragment.track = HexUtil.toHex(data.Return_PSAMTrack, data.Return_PSAMTrack.length);
                    payFragment.posSn = AppUtils.getUserInfo().getPosSn();
                    payFragment.pin = HexUtil.toHex(data.Return_PSAMPIN, data.Return_PSAMPIN.length);
                    payFragment.telNo = AppConfig.telNo;
                    payFragment.token = AppUtils.getUserInfo().getPosSn();
                    payFragment.psamNo = HexUtil.toHex(data.Return_PSAMNo, data.Return_PSAMNo.length);
                    payFragment.sendPinPayment();
                } else {
                    AppUtils.showToast(payFragment.getActivity(), "刷卡失败！");
                }
                break;
            case 1103:
                payFragment.startPayment();
                break;
            case 1030: // QPOS连接结果、连接方式对话框：由PosConnectHandler处理
            case 1032:
            case 1033:
                // Message.obtain(msg) sends a copy, because the message being dispatched is still
                // in use and cannot be queued again.
                payFragment.resultHandler.sendMessage(Message.obtain(msg));
                break;
        }
    }

}
