/*
 * Handles the positive button of ErrorDialogFragment. It dismisses the dialog, then, if
 * setCallback supplied a listener, hands it a Message whose what is the "flag" stored by
 * setContent, so the caller can tell which dialog was confirmed.
 */
package com.norrotra.qpose;

import android.content.DialogInterface;
import android.os.Message;

final class DialogOkListener implements android.content.DialogInterface.OnClickListener
{
	final ErrorDialogFragment fram;

	DialogOkListener(ErrorDialogFragment dialogfragment)
	{
		fram = dialogfragment;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.dismiss();
		if(fram.listener != null)
		{
			Message message = new Message();
			message.what = fram.getArguments().getInt("flag");
			fram.listener.onMessageReceived(message);
		}
	}
}
