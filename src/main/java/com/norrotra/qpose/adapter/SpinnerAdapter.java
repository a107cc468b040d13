package com.norrotra.qpose.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norrotra.qpose.data.SpinnerType;

import java.util.List;

/**
 * Shows SpinnerType items (provinces, cities, banks) by their name.
 */
public final class SpinnerAdapter extends ArrayAdapter<SpinnerType> {

	public SpinnerAdapter(Context context, List<SpinnerType> items) {
		super(context, android.R.layout.simple_spinner_item, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getName());
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getDropDownView(position, convertView, parent);
		view.setText(getItem(position).getName());
		return view;
	}
}
