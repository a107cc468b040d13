/*
 * Shows a list of KeyValueHolder entries as list_item rows, one bound device per row. getView
 * inflates a row once, caches its four TextViews in a BindViewHolder stored as the view's tag, and
 * rebinds those cached views on later calls. getCount, getItem and getPosition all read the same
 * list given to the constructor.
 */
package com.norrotra.qpose.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norrotra.qpose.R;
import com.norrotra.qpose.data.KeyValueHolder;

import java.util.List;

public final class BindDeviceAdapter extends ArrayAdapter {

	/**
	 * Resource id 0 goes to ArrayAdapter because getView inflates list_item itself; the list
	 * reference is kept, so getCount and getItem see later changes made to that same list.
	 */
	public BindDeviceAdapter(Activity activity, List list) {
		super(activity, 0, list);
		items = list;
		context = activity;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int i) {
		return getDevice(i);
	}

	@Override
	public final int getPosition(Object obj) {
		// indexOf matches by equals and returns -1 when the object is not in the list.
		return items.indexOf((KeyValueHolder) obj);
	}

	private KeyValueHolder getDevice(int i) {
		return (KeyValueHolder) items.get(i);
	}

	@Override
	public final long getItemId(int i) {
		// The id is the position, so it moves with the row when the list changes.
		return i;
	}

	@Override
	public final View getView(int i, View convertView, ViewGroup viewgroup) {
		final KeyValueHolder device = getDevice(i);
		BindViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new BindViewHolder();
			// getContext() is the Activity passed to the constructor, so this cast holds.
			convertView = ((Activity) getContext()).getLayoutInflater().inflate(
					R.layout.list_item, null);
			viewHolder.titleText = (TextView) convertView
					.findViewById(R.id.text_1);
			viewHolder.deviceText = (TextView) convertView
					.findViewById(R.id.text_2);
			viewHolder.unbindText = (TextView) convertView
					.findViewById(R.id.text_3);
			viewHolder.hiddenText = (TextView) convertView
					.findViewById(R.id.text_4);
			// The fourth view is hidden only when the row is inflated. Nothing
			// shows it again, so recycled rows keep it hidden.
			viewHolder.hiddenText.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BindViewHolder) convertView.getTag();
		}
		// The background is set on every call because a recycled row may come from the other
		// parity: row 4 gets mm_listitem and row 5 mm_listitem_grey.
		if (i % 2 == 0) {
			convertView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.mm_listitem));
		} else {
			convertView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.mm_listitem_grey));
		}
		viewHolder.titleText.setText(context.getResources().getString(
				R.string.binding_device));
		viewHolder.deviceText.setText(device.getValue());
		viewHolder.unbindText.setText(context.getResources().getString(
				R.string.jiebang));
		return convertView;
	}

	final class BindViewHolder {
		TextView deviceText;
		TextView hiddenText;
		TextView titleText;
		TextView unbindText;
	}

	List items;
	Context context;
}
