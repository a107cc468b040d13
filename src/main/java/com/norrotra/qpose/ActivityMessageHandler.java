/*
 * Forwards each message by the activity's mode: 0 and 1 go to the card or chip fragment and then
 * the activity itself, 2 only to the connect fragment, and others are dropped.
 */
package com.norrotra.qpose;

import android.os.Handler;
import android.os.Message;

final class ActivityMessageHandler extends Handler {
	final AiPayActivity activity;

	ActivityMessageHandler(AiPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (activity.mode) {
		case 0:
			activity.cardFragment.handleCardMessage(msg);
			activity.handleMessage(msg);
			break;
		case 1:
			activity.chipFragment.handleChipMessage(msg);
			activity.handleMessage(msg);
			break;
		case 2:
			activity.posConnectFragment.handlePosMessage(msg);
			break;
		default:
			break;
		}
	}
}
