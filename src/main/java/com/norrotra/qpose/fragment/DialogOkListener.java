/*
 * Closes the dialog, then sends message code 1060 to the card payment fragment's activity
 * listener, ignoring which button was pressed.
 */
package com.norrotra.qpose.fragment;

import android.content.DialogInterface;
import android.os.Message;

final class DialogOkListener implements DialogInterface.OnClickListener {
	final CardPaymentFragment fragment;

	DialogOkListener(CardPaymentFragment fragmentParam) {
		fragment = fragmentParam;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Message message = new Message();
		message.what = 1060;
		fragment.listener.dispatch(message);
	}
}
