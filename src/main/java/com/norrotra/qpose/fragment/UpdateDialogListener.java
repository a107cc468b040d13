package com.norrotra.qpose.fragment;

import android.content.DialogInterface;

final class UpdateDialogListener implements DialogInterface.OnClickListener
{
    final InvokeUpdateActivity activity;
    private final int requestCode;

    UpdateDialogListener(InvokeUpdateActivity invokeupdateactivity)
    {
        activity = invokeupdateactivity;
        requestCode = 100;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        activity.updateManager.handleChoice(activity, i, requestCode);
    }
}
