package com.norrotra.qpose.fragment;

import android.content.DialogInterface;

/** The OK of TradeFragment's refusal dialog: closes it, the PIN screen stays. */
final class CancelDialogListener implements DialogInterface.OnClickListener {
	final TradeFragment fragment;

	CancelDialogListener(TradeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
