/*
 * Shows a non-cancelable yes/no dialog asking whether to use Bluetooth when no audio device was
 * found. Because it cannot be dismissed any other way, the user must pick a button.
 * BluetoothConfirmListener or BluetoothCancelListener then answers through the same chooser
 * handler.
 */
package com.norrotra.qpose;

import android.app.AlertDialog;

final class BluetoothPromptTask implements Runnable 
{
	final DeviceChooser.ChooseHandler handler;
	
	BluetoothPromptTask(DeviceChooser.ChooseHandler handler) 
	{
		this.handler = handler;
	}
	
	public final void run() 
	{
		new AlertDialog.Builder(handler.chooser.context).setTitle("查找不到音频设备,是否使用蓝牙").setPositiveButton("确认", new BluetoothConfirmListener(this)).setNegativeButton("取消", new BluetoothCancelListener(this)).setCancelable(false).create().show();
	}
}
