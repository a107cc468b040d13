/*
 * Dialog click listener that dismisses the dialog on any button press, keeping a reference to the
 * AmountInputFragment that created it.
 */
package com.norrotra.qpose;

import android.content.DialogInterface;

/**
 * 对话框关闭监听器
 */
final class DialogDismissAltListener implements DialogInterface.OnClickListener {
    final AmountInputFragment fragment;

    DialogDismissAltListener(AmountInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
