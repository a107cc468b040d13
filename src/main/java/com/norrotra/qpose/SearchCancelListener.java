/*
 * Handles Cancel in the search dialog. It posts code 0x4d, the same code BluetoothCancelListener
 * sends, to the handler and then dismisses the dialog.
 */
package com.norrotra.qpose;

import android.content.DialogInterface;
import android.os.Message;

final class SearchCancelListener implements android.content.DialogInterface.OnClickListener
{
	final BluetoothSearchDialog searchDialog;

	SearchCancelListener(BluetoothSearchDialog bluetoothsearchdialog)
	{
		searchDialog = bluetoothsearchdialog;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		Message message = searchDialog.handler.obtainMessage();
		message.what = 0x4d;
		searchDialog.handler.sendMessage(message);
		dialoginterface.dismiss();
	}
}
