package com.norrotra.qpose.fragment;

import android.os.Handler;
import android.os.Message;

import com.norrotra.qpose.device.QposConnectionManager;

/** TradeFragment's reader messages (as MainHandler's): 1118 the chip's batch data to upload, 1123 release. */
final class CardReadHandler2 extends Handler {
	final TradeFragment fragment;

	CardReadHandler2(TradeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1118:
			fragment.uploadIcData(msg.getData().getString("data55"));
			break;
		case 1123:
			fragment.connectionManager = QposConnectionManager.getInstance();
			fragment.connectionManager.release();
			break;
		default:
			break;
		}
	}
}
