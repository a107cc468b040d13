/*
 * Handles a tap on a row of the search dialog. It fetches the DeviceInfo at the tapped position,
 * posts it to the handler as code 0x46, then dismisses the dialog.
 */
package com.norrotra.qpose;

import android.content.DialogInterface;
import android.os.Message;

import com.landicorp.robert.comm.api.DeviceInfo;

final class DeviceSelectListener implements android.content.DialogInterface.OnClickListener
{
	final BluetoothSearchDialog tsk;

	DeviceSelectListener(BluetoothSearchDialog bluetoothsearchdialog)
	{
		tsk = bluetoothsearchdialog;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		// i is the list position, so this returns the entry discoverOneDevice appended at that
		// index.
		DeviceInfo deviceinfo = tsk.adapter.getDevice(i);
		Message message = tsk.handler.obtainMessage();
		message.what = 0x46;
		message.obj = deviceinfo;
		tsk.handler.sendMessage(message);
		dialoginterface.dismiss();
	}
}
