/*
 * Handles the negative button of the prompt built by BluetoothPromptTask by posting message code
 * 0x4d, with no payload, to the chooser's handler.
 */
package com.norrotra.qpose;

import android.content.DialogInterface;
import android.os.Message;

final class BluetoothCancelListener implements DialogInterface.OnClickListener
{
	final BluetoothPromptTask tsk;

	BluetoothCancelListener(BluetoothPromptTask bluetoothPromptTask)
	{
		tsk = bluetoothPromptTask;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		Message message = tsk.handler.obtainMessage();
		message.what = 0x4d;
		tsk.handler.sendMessage(message);
	}
}
