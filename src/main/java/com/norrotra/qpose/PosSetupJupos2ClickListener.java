/*
 * On a click, clears the owner's saved settings, applies useJupos2, shows a success toast and
 * closes the device dialog.
 */
package com.norrotra.qpose;

import android.view.View;

import com.norrotra.qpose.util.AppUtils;

final class PosSetupJupos2ClickListener implements android.view.View.OnClickListener {
	final PosConnectFragment owner;

	PosSetupJupos2ClickListener(PosConnectFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		owner.clearSavedSettings();
		owner.useJupos2();
		AppUtils.showToast(owner.getActivity(), "设置POS成功");
		owner.deviceDialog.dismiss();
	}

}
