/*
 * Shows BatchRecord entries as historylist_item rows with card number, amount, and a record time
 * split into date and detail. Rows are inflated once and reused through a HistoryViewHolder kept
 * in the view's tag. Every call rebinds all four texts and the background, so recycled rows carry
 * nothing over from their earlier record.
 */
package com.norrotra.qpose.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norrotra.qpose.R;
import com.norrotra.qpose.data.BatchRecord;

import java.util.List;

@SuppressLint("ResourceAsColor")
public final class HistoryListAdapter extends ArrayAdapter {

	/**
	 * Resource id 0 is passed because getView inflates its own layout; the context must be an
	 * Activity, since getView casts getContext() to one for its layout inflater.
	 */
	public HistoryListAdapter(Context context, List list) {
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
		return getRecord(i);
	}

	/**
	 * 重写<code>getItemId</code>.
	 */
	@Override
	public final long getItemId(int i) {
		return i;
	}

	private BatchRecord getRecord(int i) {
		return (BatchRecord) items.get(i);
	}

	@Override
	public final int getPosition(Object obj) {
		// indexOf compares with equals; -1 means the record is not in the list.
		return items.indexOf((BatchRecord) obj);
	}

	
	/**
	 * 重写<code>getView</code>.
	 */
	@Override
	public final View getView(int i, View convertView, ViewGroup viewgroup) {
		final BatchRecord record = getRecord(i);
		HistoryViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new HistoryViewHolder();
			convertView = ((Activity) getContext()).getLayoutInflater().inflate(
					R.layout.historylist_item, null);
			viewHolder.titleText = (TextView) convertView
					.findViewById(R.id.text_1);
			viewHolder.amountText = (TextView) convertView
					.findViewById(R.id.text_2);
			viewHolder.dateText = (TextView) convertView
					.findViewById(R.id.text_3);
			viewHolder.detailText = (TextView) convertView
					.findViewById(R.id.text_4);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HistoryViewHolder) convertView.getTag();
		}

		// A research value of exactly "true" makes the row orange, ahead of the even/odd choice;
		// null or any other value falls through to it, so row 2 gets mm_listitem and row 3
		// mm_listitem_grey.
		if (record.getResearch() != null
				&& record.getResearch().equals("true")) {
			convertView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.mm_listitem_org));
		} else if (i % 2 == 0) {
			convertView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.mm_listitem));
		} else {
			convertView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.mm_listitem_grey));
		}

		viewHolder.titleText.setText(record.getCardNo());
		// The amount is shown with a ￥ prefix.
		viewHolder.amountText.setText((new StringBuilder("￥"))
				.append(record.getAmount()).toString());
		// The record time is split at its first space: "A B C" puts "A" in the date view and
		// "B C" in the detail view. A time with no space goes wholly in the date view.
		String recordTime = record.getRecordTime() == null ? "" : record.getRecordTime();
		int space = recordTime.indexOf(" ");
		if (space < 0) {
			space = recordTime.length();
		}
		viewHolder.dateText.setText(recordTime.subSequence(0, space));
		// Math.min keeps the start inside the string: for "AB" the space index becomes 2, so the
		// start is min(3, 2) = 2 and the detail is empty; for "A B" the start is 2 and the detail
		// is "B".
		viewHolder.detailText.setText(recordTime.subSequence(
				Math.min(space + 1, recordTime.length()), recordTime.length()));
		return convertView;
	}

	final class HistoryViewHolder {
		TextView amountText;
		TextView dateText;
		TextView detailText;
		TextView titleText;
	}

	List items;
	Context context;
	
}
