/*
 * Runs a card transaction on the reader through the fragment's shared qposHelper and reports the
 * outcome to the fragment's resultHandler as message 1031, whose Bundle carries TRADE and, on
 * failure, ERROR. One random digit string is generated per run, sent with the transaction, and
 * appended to both the PIN block and the track data read back.
 */
package com.norrotra.qpose;

import android.os.Bundle;
import android.os.Message;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.ErrorCodes;

/**
 * 卡交易
 */
final class CardTradeThread extends Thread {
    final RepayInfoFragment fragment;

    CardTradeThread(RepayInfoFragment repayInfoFragment) {
        this.fragment = repayInfoFragment;
    }

    @Override
    public final void run() {
        super.run();
        try {
            String randomDigits = AppUtils.generateRandomDigits();
            Integer.valueOf(AppUtils.getUserInfo().getPosSn()).intValue();
            // Converts the decimal amount to cents with rounding, so "12.34" (1233.999... after
            // multiplying) becomes 1234; a null or non-numeric amount throws and lands in the
            // catch block.
            long amountInCents = Math.round(Double.parseDouble(this.fragment.amount) * 100.0d);
            int startTrade = RepayInfoFragment.qposHelper.sendTransaction(
                    new StringBuilder(String.valueOf(amountInCents)).toString(), 10,
                    randomDigits, "");
            if (startTrade != 0) {
                String str = (String) ErrorCodes.messages.get(startTrade);
                Message message = new Message();
                message.what = 1031;
                Bundle bundle = new Bundle();
                bundle.putBoolean("TRADE", false);
                bundle.putString("ERROR", str);
                message.setData(bundle);
                this.fragment.resultHandler.sendMessage(message);
                return;
            }
            // Once the transaction has started, the record is read; result codes 0 and 80 both
            // count as success, and any other code is looked up in ErrorCodes for the error text.
            int errorCode = RepayInfoFragment.qposHelper.queryRecord();
            if (errorCode == 0 || errorCode == 80) {
                String track = RepayInfoFragment.qposHelper.getRecordHead();
                String pin = RepayInfoFragment.qposHelper.getRecordTail();
                this.fragment.pinBlock = new StringBuilder(String.valueOf(pin)).append(randomDigits).toString();
                // Drops the first two characters of the record head before appending the random
                // digits, e.g. head "ABxyz" becomes "xyz" plus the digits; a head shorter than two
                // characters throws into the catch block.
                this.fragment.trackData = new StringBuilder(String.valueOf(track.substring(2, track.length()))).append(randomDigits).toString();
                Message message = new Message();
                message.what = 1031;
                Bundle bundle = new Bundle();
                bundle.putBoolean("TRADE", true);
                message.setData(bundle);
                this.fragment.resultHandler.sendMessage(message);
                return;
            }
            String str = (String) ErrorCodes.messages.get(errorCode);
            Message message = new Message();
            message.what = 1031;
            Bundle bundle = new Bundle();
            bundle.putBoolean("TRADE", false);
            bundle.putString("ERROR", str);
            message.setData(bundle);
            this.fragment.resultHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = 1031;
            Bundle bundle = new Bundle();
            bundle.putBoolean("TRADE", false);
            bundle.putString("ERROR", "发送异常");
            message.setData(bundle);
            this.fragment.resultHandler.sendMessage(message);
        }
    }
}
