/*
 * Dispatches the fragment's card-reader and worker-thread messages by message code, updating the
 * loading UI and the fragment's payment fields. Results of device transactions arrive as code 53
 * and are routed by fragment.pendingAction, which acts as a step marker: each branch sets the next
 * value before sending the next device request, so the reply lands in the matching branch. Two
 * card paths end in startPayThread after filling the fields the repayment request reads: code 14
 * with reader data, and code 1031 from CardTradeThread. Codes 1115, 1116 and 1126 drive a separate
 * trade, submission and card-type dialog.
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

import java.util.ArrayList;

import zenmeza.qpos.bluetooth.HexUtil;

/**
 * POS消息处理器
 */
final class PosMessageHandler2 extends Handler {
    final RepayInfoFragment fragment;

    PosMessageHandler2(RepayInfoFragment repayInfoFragment) {
        this.fragment = repayInfoFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 14:
                fragment.hideLoading();
                CommandReturn commandReturn = (CommandReturn) msg.obj;
                // A missing track means the swipe failed, so nothing is filled and no payment
                // starts.
                if (commandReturn.Return_PSAMTrack == null) {
                    AppUtils.showToast(fragment.getActivity(), "刷卡失败！");
                    return;
                }
                // Track, PIN and PSAM number are hex-encoded over their full byte arrays.
                this.fragment.trackData = HexUtil.toHex(commandReturn.Return_PSAMTrack, commandReturn.Return_PSAMTrack.length);
                this.fragment.posSn = AppUtils.getUserInfo().getPosSn();
                this.fragment.pinBlock = HexUtil.toHex(commandReturn.Return_PSAMPIN, commandReturn.Return_PSAMPIN.length);
                AppUtils.getUserInfo();
                this.fragment.telNo = AppConfig.telNo;
                this.fragment.signSource = AppUtils.getUserInfo().getPosSn();
                this.fragment.psamNo = HexUtil.toHex(commandReturn.Return_PSAMNo, commandReturn.Return_PSAMNo.length);
                // batchNo "3" marks this reader path; the 1031 path uses "2", and
                // CreditRepaymentThread sends the value as deviceType.
                this.fragment.batchNo = "3";
                this.fragment.startPayThread();
                return;
            case 30:
                this.fragment.handleDeviceMessage(msg);
                this.fragment.runStep();
                return;
            case 31:
                this.fragment.hideLoading();
                this.fragment.handleDeviceMessage(msg);
                this.fragment.sendPinRequest();
                return;
            case 33:
                this.fragment.hideLoading();
                AppUtils.showToast(this.fragment.getActivity(), "设备连接超时！");
                this.fragment.transService.disconnect();
                return;
            case 35:
                this.fragment.handleDeviceMessage(msg);
                return;
            case 36:
                this.fragment.hideLoading();
                this.fragment.handleDeviceMessage(msg);
                return;
            case 51:
                this.fragment.hideLoading();
                // Code 51 carries a message string to show as a toast, code 52 a string that
                // replaces the loading text.
                String str = (String) msg.obj;
                AppUtils.showToast(this.fragment.getActivity(), str);
                return;
            case 52:
                String msgString = (String) msg.obj;
                this.fragment.updateLoadingMessage(msgString);
                return;
            case 53:
                this.fragment.hideLoading();
                // Step 0 checks the reader's PSAM number, step 1 handles the sale reply, and steps
                // 1026 to 1028 run key setup and login before the sale; other values are ignored.
                switch (this.fragment.pendingAction) {
                    case 0:
                        TransOutElement transOutElement = (TransOutElement) msg.obj;
                        // A null response keeps the previously held psamNo, which is then checked
                        // instead.
                        if (transOutElement != null) {
                            this.fragment.psamNo = transOutElement.getSn();
                        }
                        // A number StringUtils.isEmpty reports as empty stops with a toast; a
                        // number equal to the one saved under device_psam_no, with setup done,
                        // goes straight to the sale, and anything else saves the new number and
                        // logs the reader in.
                        if (StringUtils.isEmpty(this.fragment.psamNo)) {
                            AppUtils.showToast(fragment.getActivity(), "设备异常!");
                            return;
                        } else if (StringUtils.isEqual(this.fragment.psamNo,
                                PrefsUtil.getString(fragment.getActivity()
                                        .getApplicationContext(), "device_psam_no"))
                                && this.fragment.setUp) {
                            this.fragment.pendingAction = 1;
                            this.fragment.sendSaleRequest();
                            return;
                        } else {
                            PrefsUtil.putString(fragment.getActivity(), "device_psam_no",
                                    this.fragment.psamNo);
                            this.fragment.loginReader();
                            return;
                        }
                    case 1:
                        TransOutElement transOutElement2 = (TransOutElement) msg.obj;
                        if (transOutElement2 != null) {
                            // A non-null sale reply records its reference number as orderNo and
                            // advances the stored POS serial by one before notifying the activity
                            // with message 1011; a null reply only clears busy.
                            this.fragment.orderNo = transOutElement2.getRefferNO();
                            Message msg2 = new Message();
                            msg2.what = 1011;
                            // The serial is parsed as an integer, so "0041" becomes "42" with
                            // leading zeros dropped, and a non-numeric serial throws
                            // NumberFormatException.
                            AppUtils.getUserInfo().setPosSn(
                                    new StringBuilder().append(Integer.valueOf(
                                            AppUtils.getUserInfo().getPosSn())
                                            + 1).toString());
                            this.fragment.activityCallback.dispatch(msg2);
                            return;
                        }
                        RepayInfoFragment.busy = false;
                        return;
                    case 1026:
                        // With the key disabled, a rotated key or completed setup forces a login
                        // (type "00", operator "0001") whose reply returns as step 1028; otherwise
                        // setup is marked done and the sale is sent directly.
                        if (!this.fragment.keyInfo.getKeyEnabled()) {
                            if (this.fragment.keyInfo.isKeyRotated() || this.fragment.setUp) {
                                this.fragment.pendingAction = 1028;
                                this.fragment.showLoading(R.string.device_login, false);
                                TransInElement transInElement = new TransInElement();
                                transInElement.setTransType("00");
                                transInElement.setOperatorId("0001");
                                this.fragment.getActivity();
                                this.fragment.deviceManager.sendTransaction(transInElement);
                                return;
                            }
                            this.fragment.hideLoading();
                            this.fragment.saveCheckState(true);
                            this.fragment.setSetUp(true);
                            this.fragment.pendingAction = 1;
                            this.fragment.sendSaleRequest();
                            return;
                        } else {
                            // With the key enabled, the reader is first configured (type "FA")
                            // with merchant number, name and terminal ID from keyInfo; its reply
                            // returns as step 1027.
                            this.fragment.showLoading(R.string.device_setting, false);
                            this.fragment.pendingAction = 1027;
                            TransInElement transInElement2 = new TransInElement();
                            transInElement2.setTransType("FA");
                            transInElement2.setMerchantNO(this.fragment.keyInfo
                                    .getMerchantId());
                            transInElement2.setMerchantName(this.fragment.keyInfo
                                    .getMerchantName());
                            transInElement2.setTerminalID(this.fragment.keyInfo
                                    .getPosNum());
                            transInElement2.setTpdu("6000000001");
                            this.fragment.getActivity();
                            this.fragment.deviceManager.sendTransaction(transInElement2);
                            return;
                        }
                    case 1027:
                        // After configuration, the same choice as the disabled-key branch of 1026
                        // applies: log in first or go straight to the sale.
                        if (this.fragment.keyInfo.isKeyRotated() || this.fragment.setUp) {
                            this.fragment.pendingAction = 1028;
                            this.fragment.showLoading(R.string.device_login, false);
                            TransInElement transInElement3 = new TransInElement();
                            transInElement3.setTransType("00");
                            transInElement3.setOperatorId("0001");
                            this.fragment.getActivity();
                            this.fragment.deviceManager.sendTransaction(transInElement3);
                            return;
                        }
                        this.fragment.saveCheckState(true);
                        this.fragment.setSetUp(true);
                        this.fragment.pendingAction = 1;
                        this.fragment.sendSaleRequest();
                        return;
                    case 1028:
                        // Login done: setup is saved as checked and marked complete, then the sale
                        // request follows as step 1.
                        this.fragment.hideLoading();
                        this.fragment.saveCheckState(true);
                        this.fragment.setSetUp(true);
                        this.fragment.pendingAction = 1;
                        this.fragment.sendSaleRequest();
                        return;
                    default:
                        return;
                }
            case 58:
                this.fragment.hideLoading();
                this.fragment.handleDeviceMessage(msg);
                return;
            case 59:
                this.fragment.hideLoading();
                this.fragment.handleDeviceMessage(msg);
                // Besides showing the device message, code 59 resets the step to 0 and clears the
                // shared busy flag, so the next code 53 reply is handled as a PSAM check.
                this.fragment.pendingAction = 0;
                RepayInfoFragment.busy = false;
                return;
            case 1031:
                this.fragment.hideLoading();
                // Posted by CardTradeThread, which has already written pinBlock and trackData; on
                // failure only its ERROR text is shown.
                if (!msg.getData().getBoolean("TRADE")) {
                    AppUtils.showToast(this.fragment.getActivity(), msg.getData().getString("ERROR"));
                    return;
                }
                this.fragment.posSn = AppUtils.getUserInfo().getPosSn();
                AppUtils.getUserInfo();
                this.fragment.telNo = AppConfig.telNo;
                this.fragment.signSource = AppUtils.getUserInfo().getPosSn();
                // Unlike code 14, the PSAM number comes from the value saved under device_psam_no
                // rather than from a reader reply.
                this.fragment.psamNo = PrefsUtil.getString(this.fragment.getActivity()
                        .getApplicationContext(), "device_psam_no");
                this.fragment.batchNo = "2";
                this.fragment.startPayThread();
                return;
            case 1103:
                this.fragment.runStep();
                return;
            case 1115:
                // The amount is converted to cents as in CardTradeThread, e.g. "12.34" becomes
                // 1234, and passed to startTrade as a decimal string.
                long cents = Math.round(Double.valueOf(this.fragment.amount).doubleValue() * 100.0d);
                AppUtils.showProgressDialogWithResId(this.fragment.getActivity(),
                        R.string.qingshuaka_POS2, false);
                this.fragment.connectionManager.startTrade(this.fragment
                        .getActivity(), new StringBuilder().append(cents).toString(), 1);
                return;
            case 1116:
                // The Bundle keys cardType, data55, track and pin fill the fragment fields before
                // submitRepayment is called.
                this.fragment.dealStep = msg.getData().getInt("cardType");
                this.fragment.icData55 = msg.getData().getString("data55");
                this.fragment.trackData = msg.getData().getString("track");
                this.fragment.pinBlock = msg.getData().getString("pin");
                this.fragment.submitRepayment();
                return;
            case 1126:
                // The dialog receives cardholder name, card number, service fee, amount and bank
                // code in this list order.
                ArrayList arrayList = new ArrayList();
                arrayList.add(this.fragment.cardholderName);
                arrayList.add(this.fragment.cardNo);
                arrayList.add(this.fragment.serviceFee);
                arrayList.add(this.fragment.amount);
                arrayList.add(this.fragment.bankCode);
                this.fragment.showCardTypeDialog(this.fragment.activityCallback, this.fragment.amount, 4, null,
                        arrayList);
                return;
            default:
                return;
        }
    }
}
