/*
 * Handles the negative button of ErrorDialogFragment. It always dismisses the dialog, and when a
 * callback is set it reads the "flag" argument that setContent stored.
 */
package com.norrotra.qpose;

import android.content.DialogInterface;
import android.os.Message;

final class DialogCancelListener implements android.content.DialogInterface.OnClickListener
{
	final ErrorDialogFragment fram;

	DialogCancelListener(ErrorDialogFragment dialogfragment)
	{
		fram = dialogfragment;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.dismiss();
		if(fram.listener != null)
		{
			// the message is built but not delivered to the listener
			Message message = new Message();
			message.what = fram.getArguments().getInt("flag");
		}
	}
}
