package com.norrotra.qpose.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import zenmeza.qpos.bluetooth.QposController;

/**
 * Connects to the Bluetooth reader by asking its status. The result goes to the handler as 1030
 * with CHECKED (status 0 means connected); when no reader could be reached (8196: no address set
 * or the link failed) it posts 11259375 instead, so that the user picks a reader from a scan.
 */
public final class ConnectThread extends Thread {

	private final Handler handler;
	private final QposController qpos;

	public ConnectThread(Handler handler, QposController qpos) {
		this.handler = handler;
		this.qpos = qpos;
	}

	@Override
	public void run() {
		int status;
		try {
			status = qpos.queryStatus();
		} catch (Exception e) {
			e.printStackTrace();
			status = -1;
		}
		if (isInterrupted()) {
			return;
		}
		Message msg = handler.obtainMessage(status == 8196 ? 11259375 : 1030);
		Bundle data = new Bundle();
		data.putBoolean("CHECKED", status == 0);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
