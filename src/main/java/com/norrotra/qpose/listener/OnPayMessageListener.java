package com.norrotra.qpose.listener;

import android.os.Message;

/**
 * Implemented by the pay activity of reader type 11 (NewPayActivity): adapter.DeviceListAdapter
 * posts each step of the reader to it, from any thread.
 */
public interface OnPayMessageListener {
	void postMessage(Message msg);
}
