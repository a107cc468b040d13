/*
 * Dialog click listener whose only action, for any button, is dismissing the dialog that raised
 * the click.
 */
package com.norrotra.qpose;

import android.content.DialogInterface;

/**
 * 点击关闭当前对话框的监听器
 */
final class DialogDismissListener implements DialogInterface.OnClickListener {
    final RepayInfoFragment fragment;

    DialogDismissListener(RepayInfoFragment repayInfoFragment) {
        this.fragment = repayInfoFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
