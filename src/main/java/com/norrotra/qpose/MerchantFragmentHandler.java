/*
 * Handler that MerchantFragment installs for itself, mapping device message codes to fragment
 * calls; codes not listed are ignored.
 */
package com.norrotra.qpose;

import android.os.Handler;
import android.os.Message;

final class MerchantFragmentHandler extends Handler {
	final MerchantFragment merchantFragment;

	MerchantFragmentHandler(MerchantFragment fragment) {
		this.merchantFragment = fragment;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 30:
			merchantFragment.handleDeviceMessage(message);
			merchantFragment.connectByType();
			break;
		case 31:
			merchantFragment.hideLoading();
			break;
		case 33:
			merchantFragment.hideLoading();
			break;
		// Case 35 has no break, so after handling the device message it also hides the loading
		// indicator as case 58 does.
		case 35:
			merchantFragment.handleDeviceMessage(message);
		case 58:
			merchantFragment.hideLoading();
			break;
		case 36:
			merchantFragment.hideLoading();
			break;
		case 59:
			merchantFragment.hideLoading();
			break;
		}
	}
}
