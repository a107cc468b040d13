/*
 * Opens a BluetoothSearchDialog, stores it as the chooser's worker, and starts a search through
 * PosDeviceManager that reports each device and completion back to that dialog.
 */
package com.norrotra.qpose;

import com.norrotra.qpose.util.PosDeviceManager;

final class BluetoothSearchTask implements Runnable
{
	final DeviceChooser.ChooseHandler tsk;

	BluetoothSearchTask(DeviceChooser.ChooseHandler choosehandler)
	{
		tsk = choosehandler;
	}

	public final void run()
	{
		tsk.chooser.worker = new BluetoothSearchDialog(tsk.chooser.handler, tsk.chooser.context);
		PosDeviceManager.getDevice().searchDevices(tsk.chooser.worker, true, true, 10000);
	}
}
