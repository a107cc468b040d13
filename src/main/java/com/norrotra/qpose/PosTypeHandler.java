/*
 * Forwards device messages for PosTypeFragment to its handleDeviceMessage and first hides loading
 * for codes 31, 36, 58 and 59. Code 30 then calls connectByType, code 33 only hides loading and
 * shows a toast, and other codes are ignored.
 */
package com.norrotra.qpose;

import android.os.Handler;
import android.os.Message;

import com.norrotra.qpose.util.AppUtils;

/**
 * 消息回调
 */
final class PosTypeHandler extends Handler {
	final PosTypeFragment fragment;

	PosTypeHandler(PosTypeFragment posTypeFragment) {
		this.fragment = posTypeFragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 30:
			fragment.handleDeviceMessage(msg);
			fragment.connectByType();
			return;
		case 31:
			fragment.hideLoading();
			fragment.handleDeviceMessage(msg);
			return;
		case 36:
			fragment.hideLoading();
			fragment.handleDeviceMessage(msg);
			return;
		case 35:
			fragment.handleDeviceMessage(msg);
			return;
		case 59:
			fragment.hideLoading();
			fragment.handleDeviceMessage(msg);
			return;
		case 58:
			fragment.hideLoading();
			fragment.handleDeviceMessage(msg);
			return;
		case 60:
			fragment.handleDeviceMessage(msg);
			return;
		case 61:
			fragment.handleDeviceMessage(msg);
			return;
		case 33:
			fragment.hideLoading();
			AppUtils.showToast(fragment.getActivity(), "\u8bbe\u5907\u8fde\u63a5\u8d85\u65f6\uff01");
			return;
		}
	}
}
