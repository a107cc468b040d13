package com.norrotra.qpose.fragment;

import android.content.DialogInterface;
import android.os.Message;

/**
 * The OK of TradeFragment's refusal dialog: closes it. For a swiped card the PIN screen stays; a
 * chip card's trade has ended on the reader, so the pay screen closes as failed (1060).
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {
	final TradeFragment fragment;

	CancelDialogListener(TradeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (fragment.mode == 1) {
			Message message = new Message();
			message.what = 1060;
			fragment.listener.dispatch(message);
		}
	}
}
