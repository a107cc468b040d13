/*
 * Handles a dialog button by replacing the shared QposController. It closes any connected
 * controller, gets a new one from getInstance(162), binds the fragment's listener to it and sets
 * qposType to 2. It then posts a result code to the fragment's handler. The fragment's qposHelper,
 * qposType and static connected flag are shared state: the next click reads them to decide how to
 * tear down the previous controller.
 */
package com.norrotra.qpose;

import android.content.DialogInterface;
import android.os.Message;

import zenmeza.qpos.bluetooth.QposController;

final class ConnectClickListener
        implements DialogInterface.OnClickListener {

    ConnectClickListener(final PosConnectFragment paramPosConnectFragment) {
        this.fragment = paramPosConnectFragment;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // Teardown runs only when a controller exists and is flagged connected; otherwise the old
        // reference is simply overwritten below.
        if (this.fragment.qposHelper != null) {
            if (PosConnectFragment.connected) {
                // A type 1 controller is closed and then destroyed, while a type 2 controller is
                // only closed.
                if (this.fragment.qposType == 1) {
                    QposController localQposController1 = this.fragment.qposHelper;
                    QposController.close();
                    this.fragment.qposHelper.destroy();
                }
                if (this.fragment.qposType == 2) {
                    QposController localQposController2 = this.fragment.qposHelper;
                    QposController.close();
                }
                // Clearing the flag keeps a later click from closing the same controller twice.
                PosConnectFragment.connected = false;
            }
        }

        this.fragment.qposHelper = QposController.getInstance(162);
        Message localMessage = new Message();
        // A null controller makes the handler receive 1032 with no listener bound; a non-null one
        // yields 1033.
        if (this.fragment.qposHelper == null) {
            localMessage.what = 1032;
        } else {
            localMessage.what = 1033;
            this.fragment.qposHelper.bindListener(this.fragment.getActivity(), this.fragment.qposListener);
        }
        // qposType becomes 2 even when no controller was obtained.
        this.fragment.qposType = 2;
        this.fragment.handler.sendMessage(localMessage);
    }

    private final PosConnectFragment fragment;
}
