/*
 * Click listener that closes the QR code activity by calling finish, whatever view was clicked.
 */
package com.norrotra.qpose;

import android.view.View;

final class CloseActivityListener implements View.OnClickListener {
	final QrCodeActivity activity;

	CloseActivityListener(QrCodeActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View paramView) {
		activity.finish();
	}
}
