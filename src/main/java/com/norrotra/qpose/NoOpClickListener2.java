/*
 * Dialog button listener with an empty click body. It keeps a fragment reference but never reads
 * it.
 */
package com.norrotra.qpose;

import android.content.DialogInterface;

final class NoOpClickListener2 implements
		android.content.DialogInterface.OnClickListener {
	final PhoneTopupFragment host;

	NoOpClickListener2(PhoneTopupFragment host) {
		this.host = host;
	}

	public final void onClick(DialogInterface dialog, int which) {

	}
}
