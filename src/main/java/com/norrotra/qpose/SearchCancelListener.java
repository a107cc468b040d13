package com.norrotra.qpose;

import android.content.DialogInterface;
import android.os.Message;

final class SearchCancelListener implements android.content.DialogInterface.OnClickListener
{
	final BluetoothSearchDialog tsk;

	SearchCancelListener(BluetoothSearchDialog bluetoothsearchdialog)
	{
		tsk = bluetoothsearchdialog;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		Message message = tsk.handler.obtainMessage();
		message.what = 0x4d;
		tsk.handler.sendMessage(message);
		dialoginterface.dismiss();
	}
}
