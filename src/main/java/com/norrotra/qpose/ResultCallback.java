package com.norrotra.qpose;

import android.os.Message;

/**
 * Implemented by the activities that host a reader screen: a reader's message goes to the
 * current fragment's handler.
 */
public interface ResultCallback {
	void onResult(Message msg);
}
