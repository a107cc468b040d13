/*
 * Button handler for the pay-type notice dialog; it does nothing, so pressing the button only
 * closes the dialog.
 */
package com.norrotra.qpose;

import android.content.DialogInterface;

final class NoticeOkListener implements DialogInterface.OnClickListener {
	final QuickPayOneFragment fragment;
	
	NoticeOkListener(QuickPayOneFragment fragment) {
		this.fragment = fragment;
	}
	
	public void onClick(DialogInterface dialog, int which) {
	}
}
