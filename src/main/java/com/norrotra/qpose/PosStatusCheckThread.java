/*
 * Asks the shared controller for its status on a background thread and records the outcome in the
 * static connected flag. It then posts message 1030 to the handler passed in. Every path sends the
 * same code, so the receiver must read connected to learn the result.
 * PosConnectFragment.qposHelper must be set before start; if it is null, the resulting exception
 * is caught here and connected ends up false.
 */
package com.norrotra.qpose;

import android.os.Handler;
import android.os.Message;

final class PosStatusCheckThread
        extends Thread {

    PosStatusCheckThread(final PosConnectFragment fragment, final Handler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            final int checkPosStatusResult = PosConnectFragment.qposHelper.queryStatus();
            // Only a status of 0 counts as connected; any other value, such as 1 or -1, clears the
            // flag.
            if (checkPosStatusResult == 0) {
                PosConnectFragment.connected = true;
                final Message message = new Message();
                message.what = 1030;
                handler.sendMessage(message);
            } else {
                PosConnectFragment.connected = false;
                final Message message = new Message();
                message.what = 1030;
                handler.sendMessage(message);
            }
        } catch (final Exception e) {
            // A failed query is treated as a disconnect rather than propagated, so the handler
            // still gets its 1030 reply.
            e.printStackTrace();
            PosConnectFragment.connected = false;
            final Message message = new Message();
            message.what = 1030;
            handler.sendMessage(message);
        }
    }

    private final PosConnectFragment fragment;
    private final Handler handler;
}
