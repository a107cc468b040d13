/*
 * Dialog button handler that closes the dialog whatever button index arrives, keeping the owning
 * AmountInputFragment as a field.
 */
package com.norrotra.qpose;

import android.content.DialogInterface;

final class DialogDismissListener2 implements DialogInterface.OnClickListener {
    final AmountInputFragment fragment;

    DialogDismissListener2(AmountInputFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
