/*
 * Handles the positive button of the Bluetooth prompt. It rebuilds the last saved device from the
 * BLUE_NAME and BLUE_ADDRESS preferences and posts it to the chooser's handler as code 0x4b, or
 * posts 0x4c with no payload when no address is saved.
 */
package com.norrotra.qpose;

import android.content.DialogInterface;
import android.os.Message;

import com.norrotra.qpose.util.PrefsUtil;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;

final class BluetoothConfirmListener implements DialogInterface.OnClickListener
{
	final BluetoothPromptTask tsk;

	BluetoothConfirmListener(BluetoothPromptTask bluetoothPromptTask)
	{
		tsk = bluetoothPromptTask;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		String s = PrefsUtil.getString(tsk.handler.chooser.context.getApplicationContext(), "BLUE_NAME", "");
		String s1 = PrefsUtil.getString(tsk.handler.chooser.context.getApplicationContext(), "BLUE_ADDRESS", "");
		DeviceInfo deviceinfo = null;
		// Only the saved address decides the branch. A stored address with an empty name still
		// yields a DeviceInfo. A missing address reads as the default "" and leads to 0x4c even if
		// a name is stored.
		if(!s1.equals(""))
		{
			deviceinfo = new DeviceInfo();
			deviceinfo.setName(s);
			deviceinfo.setIdentifier(s1);
			deviceinfo.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH);
		}
		if(deviceinfo != null)
		{
			Message message = tsk.handler.obtainMessage();
			message.what = 0x4b;
			message.obj = deviceinfo;
			tsk.handler.sendMessage(message);
		} else
		{
			Message message1 = tsk.handler.obtainMessage();
			message1.what = 0x4c;
			tsk.handler.sendMessage(message1);
		}
	}
	
}
