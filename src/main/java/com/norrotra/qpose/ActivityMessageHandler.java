package com.norrotra.qpose;

import android.os.Handler;
import android.os.Message;

final class ActivityMessageHandler extends Handler {
	final AiPayActivity activity;

	ActivityMessageHandler(AiPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		switch (activity.mode) {
		case 0:
			activity.cardFragment.handleCardMessage(paramMessage);
			activity.handleMessage(paramMessage);
			break;
		case 1:
			activity.chipFragment.handleChipMessage(paramMessage);
			activity.handleMessage(paramMessage);
			break;
		case 2:
			activity.posConnectFragment.handlePosMessage(paramMessage);
			break;
		default:
			break;
		}
	}
}
