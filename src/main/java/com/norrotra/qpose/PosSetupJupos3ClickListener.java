/*
 * On a click, shows a success toast, clears the owner's saved settings, applies useJupos3 and
 * closes the device dialog.
 */
package com.norrotra.qpose;

import android.view.View;

import com.norrotra.qpose.util.AppUtils;

final class PosSetupJupos3ClickListener implements android.view.View.OnClickListener {
	final PosConnectFragment owner;
	
	PosSetupJupos3ClickListener(PosConnectFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View view) {
		AppUtils.showToast(owner.getActivity(), "设置POS成功");
		owner.clearSavedSettings();
		owner.useJupos3();
		owner.deviceDialog.dismiss();
	}

}
