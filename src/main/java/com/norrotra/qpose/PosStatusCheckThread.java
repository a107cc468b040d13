package com.norrotra.qpose;

import android.os.Handler;
import android.os.Message;

/**
 * Records the device status in the shared connected flag, then always posts 1030.
 */
final class PosStatusCheckThread
        extends Thread {

    PosStatusCheckThread(final PosConnectFragment paramPosConnectFragment, final Handler handler) {
        this.fragment = paramPosConnectFragment;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            final int checkPosStatusResult = PosConnectFragment.qposHelper.queryStatus();
            // Only status 0 counts as connected; the message carries no result, so the handler
            // must read the flag.
            if (checkPosStatusResult == 0) {
                PosConnectFragment.connected = true;
                final Message localMessage1 = new Message();
                localMessage1.what = 1030;
                handler.sendMessage(localMessage1);
            } else {
                PosConnectFragment.connected = false;
                final Message localMessage2 = new Message();
                localMessage2.what = 1030;
                handler.sendMessage(localMessage2);
            }
        } catch (final Exception e) {
            // A null controller or a failed query also ends as disconnected.
            e.printStackTrace();
            PosConnectFragment.connected = false;
            final Message localMessage3 = new Message();
            localMessage3.what = 1030;
            handler.sendMessage(localMessage3);
        }
    }

    private final PosConnectFragment fragment;
    private final Handler handler;
}
