/*
 * Shows Order entries as list_item rows: order number and amount with fixed text prefixes, the
 * creation date, and a status label with its colors. Rows are inflated once and their five views
 * cached in an OrderViewHolder stored as the tag, so later calls only rebind. getCount, getItem
 * and getPosition read the constructor's list directly, and getView casts getContext() to an
 * Activity to reach its layout inflater.
 */
package com.norrotra.qpose.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.qpose.R;
import com.norrotra.qpose.data.Order;

import java.util.List;

@SuppressLint("ResourceAsColor")
public final class OrderListAdapter extends ArrayAdapter {

	public OrderListAdapter(Context context, List list) {
		super(context, 0, list);
		items = list;
		this.context = context;
	}

	
	/**
	 * 重写<code>getCount</code>.所有拥有item
	 */
	@Override
	public final int getCount() {
		return items.size();
	}
	
	/**
	 * 重写<code>getItem</code>.根据position返回相关联的值.
	 */
	@Override
	public final Object getItem(int i) {
		return getOrder(i);
	}

	/**
	 * 重写<code>getItemId</code>.
	 */
	@Override
	public final long getItemId(int i) {
		// The id is the position rather than a value from the Order, so it changes when rows move.
		return i;
	}

	private Order getOrder(int i) {
		return (Order) items.get(i);
	}

	@Override
	public final int getPosition(Object obj) {
		// indexOf matches with equals and gives -1 for an order not in the list.
		return items.indexOf((Order) obj);
	}

	
	/**
	 * 重写<code>getView</code>.
	 */
	@Override
	public final View getView(int i, View convertView, ViewGroup viewgroup) {
		final Order order = getOrder(i);
		OrderViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new OrderViewHolder();
			convertView = ((Activity) getContext()).getLayoutInflater().inflate(
					R.layout.list_item, null);
			viewHolder.orderNoText = (TextView) convertView
					.findViewById(R.id.text_1);
			viewHolder.amountText = (TextView) convertView
					.findViewById(R.id.text_2);
			viewHolder.timeText = (TextView) convertView
					.findViewById(R.id.text_3);
			viewHolder.statusText = (TextView) convertView
					.findViewById(R.id.text_4);
			// back_color is the LinearLayout whose background the status switch sets.
			viewHolder.statusBackground = (LinearLayout) convertView
					.findViewById(R.id.back_color);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (OrderViewHolder) convertView.getTag();
		}
		final OrderViewHolder holder = viewHolder;
		holder.orderNoText.setText((new StringBuilder("订单号:")).append(
				order.getOrderNo()).toString());
		holder.amountText.setText((new StringBuilder("金额:  ")).append(
				order.getAmount()).toString());
		// createTime must contain a space; only the part before the first one is shown, so "D T"
		// shows "D".
		holder.timeText.setText(order.getCreateTime().subSequence(0,
				order.getCreateTime().indexOf(" ")));
		// Statuses 1 to 6 each set a label, text color #1d89b8 and a background; only 6 uses
		// #FFE2CF, the rest use white. Any other status sets nothing, so the row keeps whatever a
		// recycled view last showed.
		switch (order.getStatus()) {
		case 1:
			holder.statusText.setText("等待付款");
			holder.statusText.setTextColor(Color.parseColor("#1d89b8"));
			holder.statusBackground.setBackgroundColor(Color
					.parseColor("#FFFFFFFF"));
			break;
		case 2:
			holder.statusText.setText("已支付");
			holder.statusText.setTextColor(Color.parseColor("#1d89b8"));
			holder.statusBackground.setBackgroundColor(Color
					.parseColor("#FFFFFFFF"));
			break;
		case 3:
			holder.statusText.setText("已取消");
			holder.statusText.setTextColor(Color.parseColor("#1d89b8"));
			holder.statusBackground.setBackgroundColor(Color
					.parseColor("#FFFFFFFF"));
			break;
		case 4:
			holder.statusText.setText("已发货");
			holder.statusText.setTextColor(Color.parseColor("#1d89b8"));
			holder.statusBackground.setBackgroundColor(Color
					.parseColor("#FFFFFFFF"));
			break;
		case 5:
			holder.statusText.setText("备货中");
			holder.statusText.setTextColor(Color.parseColor("#1d89b8"));
			holder.statusBackground.setBackgroundColor(Color
					.parseColor("#FFFFFFFF"));
			break;
		case 6:
			holder.statusText.setText("待确认");
			holder.statusText.setTextColor(Color.parseColor("#1d89b8"));
			holder.statusBackground.setBackgroundColor(Color
					.parseColor("#FFE2CF"));
			break;
		}
		return convertView;
	}

	final class OrderViewHolder {
		TextView amountText;
		TextView orderNoText;
		LinearLayout statusBackground;
		TextView statusText;
		TextView timeText;
	}

	List items;
	Context context;
}
