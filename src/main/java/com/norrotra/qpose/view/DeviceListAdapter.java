package com.norrotra.qpose.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrotra.qpose.R;
import zenmeza.qpos.bluetooth2.BtDeviceInfo;

import java.util.ArrayList;

/**
 * Shows the list passed in without copying it. After changing that list, call
 * notifyDataSetChanged.
 */
public final class DeviceListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList devices;
	
	public DeviceListAdapter(Context  context, ArrayList devices) {
		this.context = context;
		this.devices = devices;
	}
	
	public final int getCount() {
		return devices.size();
	}

	public final Object getItem(int arg0) {
		return devices.get(arg0);
	}

	public final long getItemId(int arg0) {
		// The item id is the list position.
		return arg0;
	}

	public final View getView(int arg0, View arg1, ViewGroup arg2) {
		DeviceListAdapter.ViewHolder viewHolder;
		View deviceView;
		
		// A recycled row reuses the holder stored in its tag instead of looking its views up
		// again.
		if (arg1 == null) {
			deviceView = LayoutInflater.from(this.context).inflate(R.layout.device_item, null);					
			viewHolder = new DeviceListAdapter.ViewHolder();
			viewHolder.nameView = (TextView) deviceView.findViewById(R.id.device_name);
			deviceView.setTag(viewHolder);
		} else {
			deviceView = arg1;
			viewHolder = (DeviceListAdapter.ViewHolder) arg1.getTag();
		}
		BtDeviceInfo deviceInfo = (BtDeviceInfo) this.devices.get(arg0);
		// StringBuilder.append turns a null name into the text "null".
		viewHolder.nameView.setText((new StringBuilder()).append(deviceInfo.getName()).toString());
		return deviceView;
	}
	
	/* 适配器内部类 */
	private static final class ViewHolder {
		TextView nameView;
		
		private ViewHolder() {
		}
	}
}
