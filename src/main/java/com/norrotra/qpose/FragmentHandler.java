/*
 * Routes messages on LiushuiFragment's handler by their what code to the fragment's
 * handleDeviceMessage, connectByType and hideLoading calls.
 */
package com.norrotra.qpose;

import android.os.Handler;
import android.os.Message;

final class FragmentHandler extends Handler {
	final LiushuiFragment fragment;

	FragmentHandler(LiushuiFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		// Code 35 goes to handleDeviceMessage and then, by falling through, also hides the loading
		// view.
		case 35:
			fragment.handleDeviceMessage(message);
			// falls through
		case 31:
		case 33:
		case 58:
		case 59:
			fragment.hideLoading();
			break;
		case 30:
			fragment.handleDeviceMessage(message);
			fragment.connectByType();
			break;

		case 36:
			fragment.hideLoading();
			break;
		default:
			break;
		}
	}
}
