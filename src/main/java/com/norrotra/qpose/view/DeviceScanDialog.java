/*
 * Lets the user pick a Bluetooth POS device from a list and starts the connection to it. The
 * visible window is the inner scanDialog built in the constructor. Its button starts or cancels
 * discovery through QposController, and tapping a row saves and sets the device address, then
 * starts a ConnectThread that reports to ScanHandler. Dismissing the list without a usable choice
 * marks the POS disconnected and shows a failure toast. The device list, adapter and status view
 * are static, so each new instance replaces the ones ScanHandler reaches through the class.
 */
package com.norrotra.qpose.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotra.qpose.ActivityMessageCallback;
import com.norrotra.qpose.PosConnectFragment;
import com.norrotra.qpose.R;
import com.norrotra.qpose.adapter.ConnectThread;
import com.norrotra.qpose.util.PrefsUtil;
import com.paytend.pulltorefresh.PullToRefreshBase;
import zenmeza.qpos.bluetooth.QposController;
import zenmeza.qpos.bluetooth2.BtDeviceInfo;

import java.util.ArrayList;

public final class DeviceScanDialog extends Dialog
	implements 
		DialogInterface.OnDismissListener, 
		View.OnClickListener, 
		AdapterView.OnItemClickListener, 
		PullToRefreshBase.OnRefreshListener {
	
	/* 通讯线程 */
	ConnectThread connectThread;
	
	/* 发送消息对象 */
	ActivityMessageCallback activity;
	
	/* 父级Activity */
	Context context;
	
	/* 搜索按钮 */
	public TextView actionButton;
	
	/* 状态文字 */
	public static TextView statusText;
	
	/* 设备列表 */
	public static ArrayList devices;
	
	/* 是否选择了设备 */
	public boolean deviceChosen  = false;
	
	/* 支持的设备列表 */	public static DeviceListAdapter deviceAdapter;
	private ListView deviceList;
	
	/* 搜索框对象 */
	Dialog scanDialog;
	
	/* 进度框对象 */
	ProgressDialog progressDialog;
	
	/* 搜索状态标识 */
	boolean scanning = false;
	
	/* 临时 */
	public BtDeviceInfo tempDevice;
	
	/* 用户终选 */
	public BtDeviceInfo selectedDevice;

	/**
	 * ScanHandler reads this instance's fields; startScan hands it to ConnectThread, and it
	 * handles 1030 (connection result) and 11259375 (open the list and start searching).
	 */
	Handler handler = new ScanHandler(this);

	/* 读卡界面的连接消息处理者：连接结果(1030)交给它 */
	Handler resultHandler;
	
	public DeviceScanDialog(Context context, Handler resultHandler) {
		super(context);
		this.context = context;		
		this.resultHandler = resultHandler;
		// The context must implement ActivityMessageCallback, or this cast throws
		// ClassCastException.
		this.activity = (ActivityMessageCallback) this.context;
		
		/* 搜索蓝牙设备 */
		this.scanDialog = new Dialog(this.context, R.style.ContentOverlay);
		this.scanDialog.setContentView(R.layout.choose_device);
		// Outside touches do not close the list; every dismissal runs onDismiss below.
		this.scanDialog.setCanceledOnTouchOutside(false);	
		this.scanDialog.setOnDismissListener(this);
		DeviceScanDialog.statusText = (TextView) this.scanDialog.findViewById(R.id.device_txt);
		this.deviceList = (ListView) this.scanDialog.findViewById(R.id.device_list);
		this.actionButton = (TextView) this.scanDialog.findViewById(R.id.device_btn);
		// Both start as empty objects, so selectedDevice is non-null before any choice.
		this.tempDevice = new BtDeviceInfo();
		this.selectedDevice = new BtDeviceInfo();	
		
		DeviceScanDialog.statusText.setText("\u6B63\u5728\u641C\u7D22\u8BBE\u5907");
		
		DeviceScanDialog.devices = new ArrayList();
		// The adapter wraps this same list object, so adding to devices and notifying the adapter
		// updates the rows.
		DeviceScanDialog.deviceAdapter = new DeviceListAdapter(this.context, devices);
		this.deviceList.setAdapter(deviceAdapter);
		this.deviceList.setOnItemClickListener(this);
		
		this.actionButton.setOnClickListener(this);
		
		/* 进入对话框 */
		this.progressDialog = new ProgressDialog(this.context, 0);		
	}
	
	/* 窗口取消事件 */
	public final void onDismiss(DialogInterface arg0) {
		// Cancels discovery when no scan is flagged or discovery is still running, resetting the
		// flag and button text.
		if (!this.scanning || QposController.isBluetoothDiscovering()){
			QposController.cancelBluetoothDiscovery();
			this.scanning = false;
			this.actionButton.setText("\u6B63\u5728\u641C\u7D22\u8BBE\u5907");
		}
		
		if (!this.deviceChosen) {
			/* 未选取设备 */
			PosConnectFragment.connected = false;						
			Toast.makeText(this.context, "聚Pos2.0连接失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/* 列表项点击事件 */
	public final void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
		BtDeviceInfo device = (BtDeviceInfo) devices.get(position);
		// Set before the list is dismissed; each failure branch below clears it again.
		this.deviceChosen = true;
		if (this.scanDialog != null) {
			if (this.scanDialog.isShowing()) {
				this.scanDialog.dismiss();
			}
		}
		if (device != null) {
			String deviceAddress = device.getAddress();
			if ((deviceAddress != null) && (!deviceAddress.equals(""))) {
				// Saved under POS_2_address before setBluetoothAddress runs, so the address stays
				// stored even if the controller rejects it.
				PrefsUtil.putString(this.context, "POS_2_address", deviceAddress);
				
				boolean setSpecified = QposController.setBluetoothAddress(deviceAddress);
				if (setSpecified) {
					// 设置特定设备
					BtDeviceInfo selectedDevice = this.selectedDevice;
					
					if (device != null) {					
						// Fields are copied into the existing selectedDevice object rather than
						// replacing it, so any holder of that reference sees the choice.
						selectedDevice.setName(device.getName());					
						selectedDevice.setAddress(device.getAddress());					
						selectedDevice.setBondState(device.getBondState());					
						selectedDevice.setRssi(device.getRssi());	
					}
					// A connection is started only once the controller has accepted the address.
					startScan();
				}				
				else {
					this.deviceChosen = false;
				}
			}
			else {
				this.deviceChosen = false;
			}
		}
		else {
			this.deviceChosen = false;
		}
	}
	
	/* 搜索事件 */
	public final void onClick(View paramView) {
		switch(paramView.getId()) {
			case R.id.device_btn: {
				// The scanning flag and button text change only when QposController reports
				// success; a failed start or cancel leaves them as they were and shows the error
				// instead.
				if (!this.scanning) {
					/* 启动附近设备搜索 */
					if (QposController.startBluetoothDiscovery()) {
						/* 启动成功 */
						this.scanning = true;
						DeviceScanDialog.statusText.setText("准备搜索设备，请稍等...");
						this.actionButton.setText("取消");	
					}
					else {						
						DeviceScanDialog.statusText.setText("开启扫描设备失败,请检测蓝牙是否打开！");
						Toast.makeText(this.context, "开启扫描设备失败,请检测蓝牙是否打开！", Toast.LENGTH_SHORT).show();
					}
				}
				else {
					/* 取消附近设备搜索 */
					if (QposController.cancelBluetoothDiscovery()) {
						this.scanning = false;
						if (DeviceScanDialog.devices.size() == 0) {
							DeviceScanDialog.statusText.setText("搜索完成:暂无设备");
						}
						else {
							DeviceScanDialog.statusText.setText("搜索完成：");
						}
						this.actionButton.setText("搜索");	
					}
					else {						
						DeviceScanDialog.statusText.setText("关闭扫描设备失败,请检测蓝牙是否打开！");
						Toast.makeText(this.context, "关闭扫描设备失败,请检测蓝牙是否打开！", Toast.LENGTH_SHORT).show();					
					}
				}
				break;
			}
			default:
				break;
		}
	}
	
	public final void onRefresh(PullToRefreshBase refreshView) {
		        
	}
	
	// Helper functions begin here
	
	public final void startScan() {
		// An open controller connection is closed and a running ConnectThread interrupted before a
		// new thread starts with the shared qposHelper.
		if (QposController.isConnected()) {      			
			QposController.close();
		} 
		
		if (connectThread != null && connectThread.isAlive()) {
			connectThread.interrupt();
		}
		connectThread = null;
		connectThread = new ConnectThread(this.handler, PosConnectFragment.qposHelper);		
		connectThread.start();
	}
}
