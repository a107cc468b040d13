/*
 * Runs a card trade on the reader from a background thread and reports the outcome to the
 * fragment's infoHandler as a what=1031 message. It sends the amount in cents with a fresh random
 * digit string, reads back the record and stores pin and track on the fragment, then posts TRADE
 * true. A non-zero status or any exception posts TRADE false with an ERROR text, using the same
 * bundle keys that a 1031 handler reads.
 */
package com.norrotra.qpose;

import android.os.Bundle;
import android.os.Message;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.ErrorCodes;

final class TradeThread3 extends Thread {
	final TransferInfoFragment host;
	
	TradeThread3(TransferInfoFragment fragment) {
		host = fragment;
	}
	
	@Override
	public void run() {
		super.run();
		try {
			// The same random digits go to the reader and are appended to both pin and track, so
			// both fields carry the value used for this trade.
			String displayRandomData = AppUtils.generateRandomDigits();
			final int currentSession = Integer.valueOf(AppUtils.getUserInfo()
					.getPosSn()).intValue();
			final double amount = Double.valueOf(host.amount).doubleValue();
			long am = Math.round(amount * 100D);
			final int iresult = TransferInfoFragment.qposHelper.sendTransaction(am+"", 10,
					displayRandomData, "");
			if (iresult == 0) {
				int rc = TransferInfoFragment.qposHelper.queryRecord();
				// A query status of 0 or 80 counts as success.
				if ((rc == 0)
						|| (80 == rc)) {
					String tlv = TransferInfoFragment.qposHelper.getRecordHead();

					String ksn = TransferInfoFragment.qposHelper.getRecordTail();

					host.pin = (ksn + displayRandomData);
					// Drops the first two characters of the record head, e.g. "0A1234" becomes
					// "1234", before the random digits are added.
					host.track = (tlv.subSequence(2, tlv.length()) + displayRandomData);

					Message msg = new Message();
					msg.what = 1031;
					Bundle data = new Bundle();
					data.putBoolean("TRADE", true);
					msg.setData(data);
					host.infoHandler.sendMessage(msg);
				} else {
					// The error text is looked up by status code in ErrorCodes.messages.
					String str = (String) ErrorCodes.messages.get(rc);
					Message msg = new Message();
					msg.what = 1031;
					Bundle data = new Bundle();
					data.putBoolean("TRADE", false);
					data.putString("ERROR", str);
					msg.setData(data);
					host.infoHandler.sendMessage(msg);
				}
			} else {
				String str = (String) ErrorCodes.messages.get(iresult);
				Message msg = new Message();
				msg.what = 1031;
				Bundle data = new Bundle();
				data.putBoolean("TRADE", false);
				data.putString("ERROR", str);
				msg.setData(data);
				host.infoHandler.sendMessage(msg);
			}

		} catch (Exception e) {
			// Any exception, including a non-numeric amount or serial rejected by valueOf, becomes
			// a failure message with a fixed text.
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 1031;
			Bundle data = new Bundle();
			data.putBoolean("TRADE", false);
			data.putString("ERROR", "发送异常");
			msg.setData(data);
			host.infoHandler.sendMessage(msg);

		}
	}
}
