/*
 * Stand-in for Landi's com.landicorp.robert.comm.api.HeadsetPlugReceiver (vendor library not
 * available): reports the audio jack's plug state (ACTION_HEADSET_PLUG) to one listener.
 */
package com.landicorp.robert.comm.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HeadsetPlugReceiver extends BroadcastReceiver {
	private static final HeadsetPlugReceiver instance = new HeadsetPlugReceiver();
	private OnHeadsetDetechedChangeListener listener;

	public interface OnHeadsetDetechedChangeListener {
		void onHeadsetDetechedChanged(boolean isHeadsetPlugged);
	}

	public static HeadsetPlugReceiver getInstance() {
		return instance;
	}

	public void setListener(OnHeadsetDetechedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null) {
			listener.onHeadsetDetechedChanged(intent.getIntExtra("state", 0) == 1);
		}
	}
}
