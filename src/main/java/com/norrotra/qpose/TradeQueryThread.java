/*
 * Runs a card trade through the shared qposHelper on a background thread and reports the outcome
 * to BalanceFragment's uiHandler as message 1031, which TradeMessageHandler reads. On success it
 * stores pin and track data in the fragment and sends TRADE true. Otherwise the bundle carries
 * TRADE false and an ERROR text looked up in ErrorCodes, or "网络异常" for any exception.
 */
package com.norrotra.qpose;

import android.os.Bundle;
import android.os.Message;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.ErrorCodes;

final class TradeQueryThread extends Thread {
	final BalanceFragment aBalanceFragment;

	TradeQueryThread(BalanceFragment balanceFragment) {
		this.aBalanceFragment = balanceFragment;
	}

	public final void run() {
		try {
			// The same random digits go into the trade call and are appended to both pin and
			// track, so they are generated once per run.
			String randomDigits = AppUtils.generateRandomDigits();
			// throws when the POS serial is not numeric
			Integer.valueOf(AppUtils.getUserInfo().getPosSn())
					.intValue();
			final int result = BalanceFragment.qposHelper.sendTransaction(null, 1, randomDigits, "");
			Message message = new Message();
			String errorMsg;
			Bundle bundle;
			if (result == 0) {
				int errorCode = BalanceFragment.qposHelper.queryRecord();
	
				// Codes 0 and 80 both count as success; any other code is mapped to its ErrorCodes
				// message.
				if (errorCode == 0 || errorCode == 80) {
					
					String recordHead = BalanceFragment.qposHelper.getRecordHead();
					String recordTail = BalanceFragment.qposHelper.getRecordTail();
	
					// pin is the record tail plus the random digits. track drops the first two
					// characters of the head, so head "0A1234" with digits "5678" gives
					// "12345678".
					aBalanceFragment.pin = new StringBuilder(String.valueOf(recordTail)).append(randomDigits).toString();
					aBalanceFragment.trackData = new StringBuilder(String.valueOf(recordHead.substring(2, recordHead.length()))).append(randomDigits).toString();

					message.what = 1031;
					bundle = new Bundle();
					bundle.putBoolean("TRADE", true);
					message.setData(bundle);
					aBalanceFragment.uiHandler.sendMessage(message);
				}else{
					errorMsg = (String) ErrorCodes.messages.get(errorCode);
					message = new Message();
					message.what = 1031;
					bundle = new Bundle();
					bundle.putBoolean("TRADE", false);
					bundle.putString("ERROR", errorMsg);
					message.setData(bundle);
					aBalanceFragment.uiHandler.sendMessage(message);
				}
			}else{
				errorMsg = (String) ErrorCodes.messages.get(result);
				message = new Message();
				message.what = 1031;
				bundle = new Bundle();
				bundle.putBoolean("TRADE", false);
				bundle.putString("ERROR", errorMsg);
				message.setData(bundle);
				aBalanceFragment.uiHandler.sendMessage(message);
			}
		} catch (Exception e) {
			// Any exception, including a failed serial number parse, ends in the same failure
			// message.
			e.printStackTrace();
			
			Message message = new Message();
			message.what = 1031;
			Bundle bundle = new Bundle();
			bundle.putBoolean("TRADE", false);
			bundle.putString("ERROR", "网络异常");
			message.setData(bundle);
			aBalanceFragment.uiHandler.sendMessage(message);
		}
	}
}
