/*
 * Feeds a list of BtDeviceInfo objects to a ListView, one device_item row per entry showing the
 * device name; an inflated row keeps its TextView in a ViewHolder set as the row's tag.
 */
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

public final class DeviceListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Raw list held by reference, so the caller's later changes show after notifyDataSetChanged;
	 * getView casts each element to BtDeviceInfo.
	 */
	private ArrayList devices;
	
	public DeviceListAdapter(Context  context, ArrayList devices) {
		this.context = context;
		this.devices = devices;
	}
	
	public final int getCount() {
		return devices.size();
	}

	public final Object getItem(int position) {
		return devices.get(position);
	}

	public final long getItemId(int position) {
		// The position is the id, so ids shift when entries are added or removed.
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		DeviceListAdapter.ViewHolder viewHolder;
		View deviceView;
		
		if (convertView == null) {
			deviceView = LayoutInflater.from(this.context).inflate(R.layout.device_item, null);					
			viewHolder = new DeviceListAdapter.ViewHolder();
			viewHolder.nameView = (TextView) deviceView.findViewById(R.id.device_name);
			deviceView.setTag(viewHolder);
		} else {
			deviceView = convertView;
			viewHolder = (DeviceListAdapter.ViewHolder) convertView.getTag();
		}
		BtDeviceInfo deviceInfo = (BtDeviceInfo) this.devices.get(position);
		// Appending through a StringBuilder turns a null name into the text "null" instead of
		// failing.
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
