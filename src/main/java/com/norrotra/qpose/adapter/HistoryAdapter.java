package com.norrotra.qpose.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrotra.qpose.R;
import com.norrotra.qpose.data.BatchRecord;

import java.util.List;

/**
 * The T+0 trades that can be withdrawn (T0ThreeFragment), one t0itemlayout row each: the trade's
 * text at the full screen width, and beside it, reached by scrolling the row, the withdraw button,
 * which sends the handler 1002 with the row's position.
 */
public final class HistoryAdapter extends BaseAdapter {

	private final Context context;
	private final List records;
	private final RelativeLayout.LayoutParams textParams;
	final Handler handler;

	public HistoryAdapter(Context context, List records, RelativeLayout.LayoutParams textParams, int screenWidth,
			Handler handler) {
		this.context = context;
		this.records = records;
		this.textParams = textParams;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = LayoutInflater.from(context).inflate(R.layout.t0itemlayout, null);
		((LinearLayout) row.findViewById(R.id.layout_text)).setLayoutParams(textParams);
		// Rows as AppUtils.parseTradeListWithTotal fills them: amount, card number, time.
		BatchRecord record = (BatchRecord) records.get(position);
		((TextView) row.findViewById(R.id.tv_t0_item_amount)).setText("￥" + record.getAmount());
		((TextView) row.findViewById(R.id.tv_t0_item_card)).setText(record.getCardNo());
		((TextView) row.findViewById(R.id.tv_t0_item_time)).setText(record.getRecordTime());
		row.findViewById(R.id.btn_delete).setOnClickListener(new ItemClickListener(this, position));
		return row;
	}
}
