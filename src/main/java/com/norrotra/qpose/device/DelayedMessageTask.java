/*
 * Timer task that posts empty message 6 to the manager's handler. `PosMessageHandler` then opens
 * audio or starts a Bluetooth connect, depending on `connectMode`.
 */
package com.norrotra.qpose.device;

import java.util.TimerTask;

final class DelayedMessageTask extends TimerTask {
	final QposConnectionManager manager;

    DelayedMessageTask(QposConnectionManager manager) {
    	this.manager = manager;
    }

    @Override
    public final void run() {
        manager.handler.sendEmptyMessage(6);
    }
}
