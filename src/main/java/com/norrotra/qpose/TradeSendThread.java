/*
 * Runs a QPOS transaction off the UI thread and reports the outcome to TradeDetailFragment's
 * posHandler as message 1031. A random paySign is generated and the amount is scaled before
 * sendTransaction. After a successful query, the record's tail and trimmed head, each followed by
 * paySign, become the fragment's pin and track. The bundle's TRADE flag marks success, and on
 * failure ERROR holds text from ErrorCodes.messages or a fixed string when an exception is thrown.
 */
package com.norrotra.qpose;

import android.os.Bundle;
import android.os.Message;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.ErrorCodes;

/**
 * 准备交易处理线程
 */
final class TradeSendThread extends Thread {
	final TradeDetailFragment host;

	TradeSendThread(TradeDetailFragment fragment) {
		host=fragment;
	}

	@Override
	public final void run() {
		try {
			String paySign = AppUtils.generateRandomDigits();
			Integer.valueOf(AppUtils.getUserInfo().getPosSn()).intValue();
			Double tempFlot = Double.parseDouble(host.amount);
			tempFlot = tempFlot * 100;
			// Rounding absorbs floating-point error: "9.99" scales to about 998.9999, which rounds
			// to 999 and is sent as "999".
			String transAmt = Long.toString(Math.round(tempFlot));
			int ret = TradeDetailFragment.qposHelper.sendTransaction(transAmt, 10,paySign, "");
			if (ret == 0) {
				ret = TradeDetailFragment.qposHelper.queryRecord();
				// A queryRecord result of either 0 or 80 counts as success.
				if (ret == 0 || ret == 80) {
					String trackData = TradeDetailFragment.qposHelper.getRecordHead();
					String pinData = TradeDetailFragment.qposHelper.getRecordTail();
					host.pin = pinData + paySign;
					// The first two characters of the record head are dropped before paySign is
					// appended. A head shorter than two characters throws and ends in the catch
					// branch.
					host.track = trackData.substring(2, trackData.length()) + paySign;
					/**
					 * 交易成功
					 */
					Message msg = new Message();
					msg.what = 1031;
					Bundle dealBundle = new Bundle();
					dealBundle.putBoolean("TRADE", true);
					msg.setData(dealBundle);
					host.posHandler.sendMessage(msg);
				} else {
					// For an unmapped code, get returns null, so ERROR is null.
					String hint = (String) ErrorCodes.messages.get(ret);
					/**
					 * 交易失败
					 */
					Message msg = new Message();
					msg.what = 1031;
					Bundle dealBundle = new Bundle();
					dealBundle.putBoolean("TRADE", false);
					dealBundle.putString("ERROR", hint);
					msg.setData(dealBundle);
					host.posHandler.sendMessage(msg);
				}
			} else {
				String hint = (String) ErrorCodes.messages.get(ret);
				/**
				 * 交易失败
				 */
				Message msg = new Message();
				msg.what = 1031;
				Bundle dealBundle = new Bundle();
				dealBundle.putBoolean("TRADE", false);
				dealBundle.putString("ERROR", hint);
				msg.setData(dealBundle);
				host.posHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			// Any exception, including a bad amount or a helper failure, still sends a failure
			// message so the handler hides its loading dialog.
			e.printStackTrace();
			/**
			 * 交易失败
			 */
			Message msg = new Message();
			msg.what = 1031;
			Bundle dealBundle = new Bundle();
			dealBundle.putBoolean("TRADE", false);
			dealBundle.putString("ERROR", "\u53d1\u9001\u5f02\u5e38");
			msg.setData(dealBundle);
			host.posHandler.sendMessage(msg);
		}
	}
}
