/*
 * Neutral-button listener that MerchantFragment attaches to its version update dialog; it takes no
 * action of its own.
 */
package com.norrotra.qpose;

import android.content.DialogInterface;

final class CancelClickListener2 implements DialogInterface.OnClickListener {
	final MerchantFragment merchantFragment;

	CancelClickListener2(MerchantFragment fragment) {
		this.merchantFragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
