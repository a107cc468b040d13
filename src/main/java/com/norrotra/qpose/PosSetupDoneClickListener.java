/*
 * On a click, clears the owner's saved settings, applies useJuposDh, closes the device dialog and
 * shows a success toast.
 */
package com.norrotra.qpose;

import android.view.View;

import com.norrotra.qpose.util.AppUtils;

final class PosSetupDoneClickListener implements android.view.View.OnClickListener {
	final PosConnectFragment owner;
	
	PosSetupDoneClickListener(PosConnectFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View view) {
		owner.clearSavedSettings();
		owner.useJuposDh();
		owner.deviceDialog.dismiss();
		AppUtils.showToast(owner.getActivity(), "设置POS成功");
	}

}
