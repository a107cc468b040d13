/*
 * Binds maps to list_item rows through four keys and four view ids. The first two values go
 * straight to their views. The third is split at spaces, with its first piece in the third view
 * and its second piece in the fourth. The fourth key's value only picks the row color.
 */
package com.norrotra.qpose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norrotra.qpose.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ItemListAdapter extends SimpleAdapter {

	public ItemListAdapter(Context context, List list, String[] key, int[] ids) {
		super(context, list, R.layout.list_item, key, ids);
		this.items = list;
		this.context = context;
		layoutRes = R.layout.list_item;
		keys = key;
		this.ids = ids;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 重写<code>getView</code>
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layoutRes, null);
		}
		new HashMap();
		Map item = (Map) items.get(position);
		// labelViews is one shared array, refilled from the current row on every call.
		for (int i = 0; i < 4; i++) {
			labelViews[i] = (TextView) convertView.findViewById(ids[i]);
		}

		for (int i = 0; i < 4; i++) {
			if (i == 2 ) {
				// The value under keys[2] must contain a space, or index 1 below is out of range:
				// "A B" shows "A" here and "B" in the fourth view.
				labelViews[i].setText(((String) item.get((keys[i])))
						.split(" ")[0]);
			} else if(i == 3){
				labelViews[i].setText(((String) item
						.get(keys[2])).split(" ")[1]);
			} else {
				labelViews[i].setText((CharSequence) item.get((keys[i])));
			}
		}

		LinearLayout linearlayout = (LinearLayout) convertView
				.findViewById(R.id.back_color);
		if (position % 2 == 0) {
			linearlayout.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.mm_listitem));
		} else {
			linearlayout.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.mm_listitem_grey));
		}
		// A keys[3] value of "1" replaces the even/odd background with mm_listitem_org; that value
		// must be a non-null String.
		if (((String) item.get(keys[3])).equals("1")) {
			linearlayout.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.mm_listitem_org));
		}
		return convertView;
	}

	Context context;
	List items;
	private LayoutInflater inflater;
	private TextView labelViews[] = new TextView[4];
	String keys[];
	int layoutRes;
	int ids[];

}
