/*
 * Reconnects the shared controller on a dialog click using the same steps as the connect listener,
 * with a different factory argument and type. Any connected controller is torn down first. A fresh
 * one then comes from getInstance(177), the fragment's listener is bound to it, and qposType
 * becomes 1. The handler receives 1032 when no controller was returned and 1033 otherwise.
 */
package com.norrotra.qpose;

import android.content.DialogInterface;
import android.os.Message;

import zenmeza.qpos.bluetooth.QposController;

final class ReconnectClickListener
        implements DialogInterface.OnClickListener {

    ReconnectClickListener(final PosConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        if ((PosConnectFragment.qposHelper != null) &&
                (PosConnectFragment.connected)) {
            // The branches are arranged so that any type other than 1 is closed and destroyed,
            // while type 1 is only closed.
            if (this.fragment.qposType != 1) {
                QposController localQposController2 = PosConnectFragment.qposHelper;
                QposController.close();
                PosConnectFragment.qposHelper.destroy();
            }
            if (this.fragment.qposType == 1) {
                QposController localQposController3 = PosConnectFragment.qposHelper;
                QposController.close();
            }
            // Resetting connected here means a status check must succeed again before the new
            // controller counts as connected.
            PosConnectFragment.connected = false;
        }

        Message localMessage = new Message();
        PosConnectFragment.qposHelper = QposController.getInstance(177);
        if (PosConnectFragment.qposHelper == null) {
            localMessage.what = 1032;
        } else {
            localMessage.what = 1033;
            PosConnectFragment.qposHelper.bindListener(this.fragment.getActivity(), this.fragment.qposListener);
        }
        // The type is recorded as 1 whatever getInstance returned, so the next teardown takes the
        // close-only branch.
        this.fragment.qposType = 1;
        this.fragment.handler.sendMessage(localMessage);
    }

    private final PosConnectFragment fragment;
}
