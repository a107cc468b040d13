/*
 * Binds maps to invoke_item rows showing a name from "value", an optional Bitmap from "img", and
 * an error icon driven by a Boolean under "error". getView reuses a recycled row when given one
 * and sets the text, image and icon visibility on every call, so nothing from the row's earlier
 * item remains.
 */
package com.norrotra.qpose.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norrotra.qpose.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InvokeListAdapter extends SimpleAdapter {

	public InvokeListAdapter(Context context, List list) {
		// from and to are null because getView binds every view itself.
		super(context, list, R.layout.invoke_item, null, null);
		this.context = context;
		items = list;
		layoutRes = R.layout.invoke_item;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	
	/**
	 * 重写<code>getView</code>.
	 */
	@Override
	public final View getView(int i, View convertView, ViewGroup viewgroup) {
		if (convertView == null) {
			// No view holder is kept, so the views are looked up by id on each call.
			convertView = inflater.inflate(layoutRes, null);
		}
		new HashMap();
		Map map = (Map) items.get(i);
		((TextView) convertView.findViewById(R.id.tv_invoke_item_name))
				.setText(((String) map.get("value")));
		ImageView imageview = (ImageView) convertView
				.findViewById(R.id.img_invoke_photo);
		// A missing or null image puts back the layout's placeholder over a recycled view's bitmap.
		if (map.containsKey("img") && map.get("img") != null) {
			imageview.setImageBitmap(((Bitmap) map.get("img")));
		} else {
			imageview.setImageResource(R.drawable.store_loading);
		}
		ImageView imageview1 = (ImageView) convertView
				.findViewById(R.id.img_invoke_photo_error);
		// Without an "error" key, the error icon is hidden.
		if (map.containsKey("error")) {
			// The "error" value must be a Boolean; true shows the icon and false hides it.
			if (((Boolean) map.get("error")).booleanValue()) {
				imageview1.setVisibility(View.VISIBLE);
			} else {
				imageview1.setVisibility(View.GONE);
			}
		} else {
			imageview1.setVisibility(View.GONE);
		}
		return convertView;
	}

	int layoutRes;
	private LayoutInflater inflater;
	Context context;
	List items;
}
