package com.norrotra.qpose.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.norrotra.qpose.R;

import java.util.List;
import java.util.Map;

/**
 * 消息中心的列表: one notice_item row per notice map (title, time, content, temp).
 */
public final class NoticeAdapter extends SimpleAdapter {

	public NoticeAdapter(Context context, List<? extends Map<String, ?>> items, String[] from, int[] to) {
		super(context, items, R.layout.notice_item, from, to);
	}
}
