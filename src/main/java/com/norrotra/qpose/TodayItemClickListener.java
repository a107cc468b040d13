/*
 * Hands the BatchRecord behind a tapped row of LiushuiFragment's today list to the host activity
 * as message 1020. Nothing happens while activityCallback is still null before onAttach.
 */
package com.norrotra.qpose;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.norrotra.qpose.data.BatchRecord;

final class TodayItemClickListener implements
		AdapterView.OnItemClickListener {
	final LiushuiFragment fragment;

	TodayItemClickListener(LiushuiFragment fragment1) {
		super();
		fragment = fragment1;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		if (fragment.activityCallback != null) {
			BatchRecord batchrecord = (BatchRecord) adapterview
					.getItemAtPosition(i);
			Message message = new Message();
			message.what = 1020;
			message.obj = batchrecord;
			fragment.activityCallback.dispatch(message);
		}
	}
}
