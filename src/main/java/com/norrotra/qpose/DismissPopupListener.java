/*
 * Click listener that dismisses the quick pay activity's dialog field, so that field must be set
 * before any click.
 */
package com.norrotra.qpose;

import android.view.View;

final class DismissPopupListener implements View.OnClickListener {
	final QuickPayActivity activity;

	DismissPopupListener(QuickPayActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View paramView) {
		activity.dialog.dismiss();
	}
}
