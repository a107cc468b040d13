/*
 * Hands the BatchRecord behind a tapped history row to the host activity as message 1020, through
 * LiushuiFragment's activityCallback; the body matches TodayItemClickListener.
 */
package com.norrotra.qpose;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.norrotra.qpose.data.BatchRecord;

final class HistoryItemClickListener implements
		AdapterView.OnItemClickListener {
	final LiushuiFragment fragment;

	HistoryItemClickListener(LiushuiFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Does nothing until onAttach has set activityCallback.
		if (fragment.activityCallback != null) {
			BatchRecord record = (BatchRecord) parent
					.getItemAtPosition(position);
			Message message = new Message();
			message.what = 1020;
			message.obj = record;
			fragment.activityCallback.dispatch(message);
		}
	}
}
