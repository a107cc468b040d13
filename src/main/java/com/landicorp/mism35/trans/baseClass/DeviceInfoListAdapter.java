/*
 * Renders DeviceInfo items in a list as three text lines: channel, name and identifier.
 */
package com.landicorp.mism35.trans.baseClass;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.landicorp.robert.comm.api.DeviceInfo;

public class DeviceInfoListAdapter extends ArrayAdapter<Object> {

	public DeviceInfoListAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Items must be DeviceInfo objects, or this cast throws ClassCastException.
		DeviceInfo device = (DeviceInfo) getItem(position);
		// The superclass inflates or reuses the row and fills it with the item's toString. The
		// cast needs the layout to be a TextView.
		TextView tv = (TextView)super.getView(position, convertView, parent);
		// This replaces the superclass text with the three-line form.
		tv.setText(device.getDevChannel() + "\n" + device.getName() + "\n" + device.getIdentifier());
    	return tv;
    }

}
