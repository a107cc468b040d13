package com.norrotra.qpose;

import android.os.Message;

/**
 * Receives the choice made in an ErrorDialogFragment: its OK button sends the dialog's flag as
 * the message's what.
 */
public interface MessageCallback {
	void onMessageReceived(Message msg);
}
