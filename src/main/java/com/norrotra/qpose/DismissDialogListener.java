package com.norrotra.qpose;

import android.content.DialogInterface;

/** The OK of PosPaymentFragment's refusal dialog: closes it, the PIN screen stays. */
final class DismissDialogListener implements DialogInterface.OnClickListener {
	final PosPaymentFragment host;

	DismissDialogListener(PosPaymentFragment host) {
		this.host = host;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
