/*
 * Runs a card trade through the shared qpos helper off the UI thread and reports to the fragment's
 * pay handler with message 1031. The bundle's TRADE flag is true only when both the trade and the
 * record query succeed, in which case pin and track have been written to the fragment. Otherwise
 * ERROR carries a message from ErrorCodes, and any exception becomes a failure with a fixed error
 * text.
 */
package com.norrotra.qpose;

import android.os.Bundle;
import android.os.Message;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.ErrorCodes;

final class TradeThread extends Thread {
	final PhoneTopupFragment host;

	TradeThread(PhoneTopupFragment host) {
		this.host = host;
	}

	@Override
	public void run() {

		super.run();
		try {
			// The same random digits are sent with the trade and appended to both pin and track,
			// so they must not be regenerated in between.
			String randomDigits = AppUtils.generateRandomDigits();
			// The result is discarded, so the call only makes a non-numeric POS sequence throw and
			// take the exception path.
			Integer.valueOf(AppUtils.getUserInfo().getPosSn()).intValue();
			// Rounds the real amount to whole cents, e.g. "12.34" gives 1234.
			long amountInCents = Math.round(Double.parseDouble(host.realAmount) * 100.00D);
			int sendResult = PhoneTopupFragment.qposHelper.sendTransaction(amountInCents + "", 10, randomDigits, "");
			if (sendResult == 0) {
				int queryResult = PhoneTopupFragment.qposHelper.queryRecord();
				// Query results 0 and 80 both count as success.
				if (queryResult != 0 && queryResult != 80) {
					String errorMessage = (String) ErrorCodes.messages
							.get(queryResult);
					Message localMessage2 = new Message();
					localMessage2.what = 1031;
					Bundle localBundle2 = new Bundle();
					localBundle2.putBoolean("TRADE", false);
					localBundle2.putString("ERROR", errorMessage);
					localMessage2.setData(localBundle2);
					host.payHandler.sendMessage(localMessage2);
				} else {
					String recordHead = PhoneTopupFragment.qposHelper.getRecordHead();
					String pin = PhoneTopupFragment.qposHelper.getRecordTail();
					host.pin = pin + randomDigits;
					// substring(2) drops the first two characters of the record head, e.g.
					// "AB1234" keeps "1234". A head shorter than two characters throws and lands
					// in the catch.
					host.track = recordHead.substring(2, recordHead.length()) + randomDigits;
					Message localMessage3 = new Message();
					localMessage3.what = 1031;
					Bundle localBundle3 = new Bundle();
					localBundle3.putBoolean("TRADE", true);
					localMessage3.setData(localBundle3);
					host.payHandler.sendMessage(localMessage3);
				}
			} else {
				String errorMessage = (String) ErrorCodes.messages
						.get(sendResult);
				Message localMessage1 = new Message();
				localMessage1.what = 1031;
				Bundle localBundle1 = new Bundle();
				localBundle1.putBoolean("TRADE", false);
				localBundle1.putString("ERROR", errorMessage);
				localMessage1.setData(localBundle1);
				host.payHandler.sendMessage(localMessage1);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
			Message localMessage = new Message();
			localMessage.what = 1031;
			Bundle localBundle = new Bundle();
			localBundle.putBoolean("TRADE", false);
			localBundle.putString("ERROR", "发送异常");
			localMessage.setData(localBundle);
			host.payHandler.sendMessage(localMessage);
		}
	}
}
