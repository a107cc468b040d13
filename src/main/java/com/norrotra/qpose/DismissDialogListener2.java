/*
 * Dialog button listener that only dismisses its own dialog. The fragment reference it keeps is
 * never read.
 */
package com.norrotra.qpose;

import android.content.DialogInterface;

final class DismissDialogListener2 implements
		android.content.DialogInterface.OnClickListener {
	final PhoneTopupFragment host;

	DismissDialogListener2(PhoneTopupFragment host) {
		this.host = host;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
	}
}
