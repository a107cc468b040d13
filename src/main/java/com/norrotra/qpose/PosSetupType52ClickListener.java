/*
 * On a click, clears the owner's saved settings, sets the reader type to 52, closes the device
 * dialog and shows a success toast.
 */
package com.norrotra.qpose;

import android.view.View;

import com.norrotra.qpose.util.AppUtils;

final class PosSetupType52ClickListener implements android.view.View.OnClickListener {
	final PosConnectFragment owner;
	
	PosSetupType52ClickListener(PosConnectFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View view) {
		owner.clearSavedSettings();
		owner.setJuposType(52);
		owner.deviceDialog.dismiss();
		AppUtils.showToast(owner.getActivity(), "设置POS成功");
	}

}
