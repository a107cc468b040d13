package com.norrotra.qpose;

import android.os.Message;

/** A reader message of NewPayActivity, on the main thread, to the fragment of the current step. */
final class MessageDispatchRunnable implements Runnable {
	final NewPayActivity activity;
	final Message message;

	MessageDispatchRunnable(NewPayActivity activity, Message message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		switch (activity.currentStep) {
		case 0:
			activity.payFragment.handleCardMessage(message);
			break;
		case 1:
			activity.cardReadFragment.handleChipMessage(message);
			break;
		case 2:
			activity.receiptFragment.dispatchMessage(message);
			break;
		default:
			break;
		}
	}
}
