package com.norrotra.qpose;

import android.content.DialogInterface;

/** The OK of CardPaymentFragment's refusal dialog: closes it, the card screen stays. */
final class DismissClickListener implements DialogInterface.OnClickListener {
	final CardPaymentFragment fragment;

	DismissClickListener(CardPaymentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
