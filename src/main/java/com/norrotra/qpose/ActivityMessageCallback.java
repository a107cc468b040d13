package com.norrotra.qpose;

import android.os.Message;

/**
 * Implemented by the host activities; their fragments, listeners and handlers send every step of
 * a job to it as a message whose what is the step's code.
 */
public interface ActivityMessageCallback {
	void dispatch(Message msg);
}
