/*
 * Dialog button listener that closes the dialog and then finishes the ShareActivity it was built
 * with.
 */
package com.norrotra.qpose;

import android.content.DialogInterface;

final class DismissFinishListener implements DialogInterface.OnClickListener {
	final ShareActivity shareActivity;

	private final int dismissAction = 0;

	DismissFinishListener(ShareActivity activity) {
		this.shareActivity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// dismissAction is fixed at 0, so this branch always runs.
		if (dismissAction == 0) {
			shareActivity.finish();
		}

	}
}
