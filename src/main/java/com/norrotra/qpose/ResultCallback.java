package com.norrotra.qpose;

import android.os.Message;

/**
 * Implemented by the activities that host a reader screen: a reader's message goes to the
 * current fragment's handler; device/QposConnectionManager hands them each step of a connection or trade as a message whose what is the step's code.
 */
public interface ResultCallback {
	void onResult(Message msg);
}
