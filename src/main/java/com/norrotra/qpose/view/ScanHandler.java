/*
 * Drives DeviceScanDialog from messages on the looper of the thread that built the dialog, since
 * it uses Handler's default constructor. Code 1030 reports a connection result, and 11259375
 * clears and opens the device list and then starts discovery; both read and write the dialog's
 * fields and its static list, adapter and status view.
 */
package com.norrotra.qpose.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norrotra.qpose.PosConnectFragment;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.PrefsUtil;
import zenmeza.qpos.bluetooth.QposController;

final class ScanHandler extends Handler {
	
	/* 扫描框 */
	final DeviceScanDialog dialog;
	
	// 构造方法
	ScanHandler(DeviceScanDialog dialog) {
		this.dialog = dialog;
	}
	
	/* 消息处理 */
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		/* 连接结果消息处理 */
		case 1030:
			// The progress dialog is hidden whatever the outcome.
			if (this.dialog.progressDialog != null) { 
				if (this.dialog.progressDialog.isShowing()) { 
					this.dialog.progressDialog.dismiss(); 
				} 
			}
			Bundle data = msg.getData();
			// A missing CHECKED entry reads as false, meaning failure.
			boolean success = Boolean.valueOf(data.getBoolean("CHECKED"));
			if (success) {
				PosConnectFragment.connected = true;
				PrefsUtil.putString(this.dialog.context, "Qpos_type", "blue_tooth");
				AppUtils.showToast(this.dialog.context, "聚Pos2.0连接成功");
			} else {
				PrefsUtil.putString(this.dialog.context, "Qpos_type", "blue_tooth");
				PosConnectFragment.connected = false;
				AppUtils.showToast(this.dialog.context, "聚Pos2.0连接失败");
			}
			// Only the code is forwarded; the outcome stays in PosConnectFragment.connected.
			this.dialog.resultHandler.sendEmptyMessage(1030);
			break;
		/* 打开设备搜索框 */
		case 11259375: {
			if (dialog.connectThread != null && dialog.connectThread.isAlive()) {
				dialog.connectThread.interrupt();
			}
			dialog.connectThread = null;
			
			// The search opens only with Bluetooth on and the list dialog present and not yet
			// showing.
			if (!QposController.isBluetoothEnabled()) {
				Toast.makeText(this.dialog.getContext(), "请先打开蓝牙!", Toast.LENGTH_SHORT).show();
				return;
			} 
			else if (this.dialog.scanDialog == null || this.dialog.scanDialog.isShowing()) {
				Toast.makeText(this.dialog.getContext(), "系统异常，请退出重进!", Toast.LENGTH_SHORT).show();
				return;
			} 
			else {
				if (DeviceScanDialog.devices.size() != 0) {
					DeviceScanDialog.devices.clear();
				}
				DeviceScanDialog.deviceAdapter.notifyDataSetChanged();
				this.dialog.scanning = false;
				if (DeviceScanDialog.devices.size() == 0) {
					DeviceScanDialog.statusText.setText("设备列表:暂无设备");
				} else {
					DeviceScanDialog.statusText.setText("设备列表：");
				}
				
				this.dialog.actionButton.setText("扫描设备");	
				this.dialog.scanDialog.show();
				// Scanning was just set false, so this simulated click starts discovery.
				this.dialog.onClick(this.dialog.actionButton);
			}
			break;
		}
		default:
			break;
		}
	}
}
