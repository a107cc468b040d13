/*
 * Forwards a dialog choice to the activity's cameraHelper. It dismisses the dialog, then passes
 * the activity, the clicked index and a fixed request code to handleChoice.
 */
package com.norrotra.qpose.fragment;

import android.content.DialogInterface;

final class UpdateDialogListener implements DialogInterface.OnClickListener
{
    final InvokeUpdateActivity activity;
    private final int requestCode;

    UpdateDialogListener(InvokeUpdateActivity invokeupdateactivity)
    {
        activity = invokeupdateactivity;
        // Every choice uses this same request code, 1094.
        requestCode = 1094;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        activity.cameraHelper.handleChoice(activity, i, requestCode);
    }
}
