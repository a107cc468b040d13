package com.norrotra.qpose.util;

import android.content.DialogInterface;

/**
 * Drops the shared progress dialog when the user cancels it, so the next show builds one for its
 * own context.
 */
final class ResIdDialogCancelListener implements DialogInterface.OnCancelListener {

	@Override
	public void onCancel(DialogInterface dialog) {
		if (AppUtils.progressDialog == dialog)
			AppUtils.progressDialog = null;
	}
}
