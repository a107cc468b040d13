/*
 * Click handler for one choice in PosConnectFragment's device dialog: it clears saved settings,
 * selects a device through useJupos1, closes the dialog, then notifies the activity.
 */
package com.norrotra.qpose;

import android.os.Message;
import android.view.View;

final class Action3ClickListener implements android.view.View.OnClickListener {

	private final ActivityMessageCallback callback;
    final PosConnectFragment fragment;

	Action3ClickListener(PosConnectFragment fragment1,
			ActivityMessageCallback activitymessagecallback) {
        fragment = fragment1;
		callback = activitymessagecallback;
	}

	public final void onClick(View view) {
		fragment.clearSavedSettings();
		fragment.useJupos1();
		fragment.deviceDialog.dismiss();
		// Settings are cleared before the new choice is applied, and the callback only gets
		// message code 1103, with no obj or arguments.
		Message message = new Message();
		message.what = 1103;
		callback.dispatch(message);
	}
}
