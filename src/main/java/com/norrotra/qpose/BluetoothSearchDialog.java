/*
 * Shows a live list of found Bluetooth devices while a search runs. The search calls
 * discoverOneDevice for each device, which appends it to the shared list and has the adapter
 * refresh the dialog's single-choice list. discoverComplete retitles the dialog. Picking a row
 * goes to DeviceSelectListener and Cancel goes to SearchCancelListener, and both report to the
 * handler passed to the constructor.
 */
package com.norrotra.qpose;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public final class BluetoothSearchDialog  implements com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceSearchListener{

	Handler handler;
	// the current list of available devices
	List devices;
	DeviceListAdapter adapter;
	// a reference to the current dialog window
	AlertDialog dialog;
	private Context context;

	/**
	 * Row adapter that shows only each device's name. getItem is overridden to return the typed
	 * DeviceInfo, so listeners can read the picked device by position.
	 */
	class DeviceListAdapter extends ArrayAdapter
	{
	
		public Object getItem(int position)
		{
			return getDevice(position);
		}
	
		public DeviceListAdapter(Context context1, List list)
		{
			super(context1, R.layout.deviceinfo_layout, R.id.item, list);
			// The adapter keeps a reference to the same list the outer class fills. Entries added
			// by discoverOneDevice therefore appear once notifyDataSetChanged runs.
			devices = list;
			inflater = LayoutInflater.from(context1);
		}
	
		public final DeviceInfo getDevice(int i)
		{
			return (DeviceInfo)super.getItem(i);
		}
	
		public final View getView(int i, View view, ViewGroup viewgroup)
		{
			View view2 = inflater.inflate(R.layout.deviceinfo_layout, null);

			TextView textview = (TextView)view2.findViewById(R.id.item);
			DeviceInfo deviceinfo = (DeviceInfo)devices.get(i);
			textview.setText(deviceinfo.getName());
			return view2;
		}
		
		List devices;
	    LayoutInflater inflater;
	}

	public BluetoothSearchDialog(Handler handler, Context context1)
	{
		context = context1;
		this.handler = handler;
		devices = new ArrayList();
		adapter = new DeviceListAdapter(context1, devices);
		if(dialog == null || !dialog.isShowing())
		{
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
			builder.setTitle("正在搜索设备(配对pin密码:SN后四位)");
			builder.setNegativeButton("取消", new SearchCancelListener(this));
			// -1 means no row starts checked. The list is empty at this point and fills in as
			// devices are discovered.
			builder.setSingleChoiceItems(adapter, -1, new DeviceSelectListener(this));
			dialog = builder.create();
			// Non-cancelable, so the dialog closes only through Cancel or a device pick. Each of
			// these messages the handler and then dismisses it.
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	public final void discoverComplete()
	{
		Log.i("BluetoothSearchListenerImp", "搜索完成");
		dialog.setTitle("搜索完成");
	}

	public final void discoverOneDevice(DeviceInfo deviceinfo)
	{
		// Called once per reported device. The list keeps devices in arrival order, and a device
		// reported twice is added twice.
		devices.add(deviceinfo);
		adapter.notifyDataSetChanged();
	}
}
