/*
 * Background thread that runs a purchase on the QPOS reader through the shared
 * AmountInputFragment.qposHelper and reports the outcome to the fragment's handler. It sends the
 * amount in cents with operation 10 and a random digit string as the transaction number, then
 * reads back the record. On success it stores pin and track strings on the fragment before
 * posting. Every outcome, exceptions included, posts a message with what 1031 whose bundle carries
 * TRADE true or false and, on failure, an ERROR text.
 */
package com.norrotra.qpose;

import android.os.Bundle;
import android.os.Message;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.ErrorCodes;

/**
 * QPOS交易的后台线程
 */
final class TradeThread2 extends Thread {
    final AmountInputFragment fragment;

    TradeThread2(AmountInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        super.run();
        Message msg;
        String pwd;
        String track;
        
        String random10;
        String transactionNo;
        String amount;
        String cashbackAmount;
        
        int operation = 10;

        try {
            random10 = AppUtils.generateRandomDigits();
            // 流水号须为数字，否则转入异常分支
            Integer.valueOf(AppUtils.getUserInfo().getPosSn()).intValue();
            transactionNo = random10;

            // The amount string is converted to cents and rounded, so "12.30" gives 1230, and 0.29
            // * 100 = 28.999999999999996 still becomes 29.
            double value = Double.parseDouble(fragment.amount)*100;
            long value2=Math.round(value);
            amount = value2+"";
            cashbackAmount = "";

            int i = AmountInputFragment.qposHelper.sendTransaction(amount, operation, transactionNo, cashbackAmount);

            if (i == 0) {
                int recordResult = AmountInputFragment.qposHelper.queryRecord();
                // A record result of 80 is handled exactly like 0, as success.
                if (recordResult == 0 || recordResult == 80) {
                    String encTrack = AmountInputFragment.qposHelper.getRecordHead();
                    String pwdKsn = AmountInputFragment.qposHelper.getRecordTail();
                    // The same random10 sent as the transaction number is appended to both pin and
                    // track.
                    pwd = pwdKsn + random10;
                    this.fragment.pin = pwd;
                    // The first two characters of the record head are dropped before random10 is
                    // appended.
                    track = encTrack.substring(2, encTrack.length()) + random10;
                    this.fragment.track = track;
                    msg = new Message();
                    msg.what = 1031;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("TRADE", true);
                    msg.setData(bundle);
                    this.fragment.handler.sendMessage(msg);

                } else {
                    // The error text is looked up in ErrorCodes.messages by result code; an
                    // unmapped code leaves ERROR null.
                    String ecode = (String) ErrorCodes.messages.get(recordResult);
                    msg = new Message();
                    msg.what = 1031;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("TRADE", false);
                    bundle.putString("ERROR", ecode);
                    msg.setData(bundle);
                    fragment.handler.sendMessage(msg);
                }
            } else {
                String ecode = (String) ErrorCodes.messages.get(i);
                msg = new Message();
                msg.what = 1031;
                Bundle bundle = new Bundle();
                bundle.putBoolean("TRADE", false);
                bundle.putString("ERROR", ecode);
                msg.setData(bundle);
                fragment.handler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            msg = new Message();
            msg.what = 1031;
            Bundle bundle = new Bundle();
            bundle.putBoolean("TRADE", false);
            bundle.putString("ERROR", "发送异常");
            msg.setData(bundle);
            fragment.handler.sendMessage(msg);
        }
    }
}
