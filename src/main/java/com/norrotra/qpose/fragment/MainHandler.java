/*
 * Main-thread handler for the card payment fragment: code 1118 passes the "data55" string from the
 * message bundle to uploadIcData, and 1123 releases the shared reader connection; other codes are
 * ignored.
 */
package com.norrotra.qpose.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norrotra.qpose.device.QposConnectionManager;

final class MainHandler extends Handler {
	final CardPaymentFragment fragment;

	MainHandler(CardPaymentFragment fragmentparam) {
		super();
		fragment = fragmentparam;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {

		case 1118:
			Bundle bundle = msg.getData();
			String data55 = bundle.getString("data55");
			fragment.uploadIcData(data55);
			break;

		case 1123:
			fragment.connectionManager = QposConnectionManager.getInstance();
			fragment.connectionManager.release();
			break;
		}
	}
}
