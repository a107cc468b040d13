package com.norrotra.qpose;

import android.os.Handler;
import android.os.Message;

import com.norrotra.qpose.adapter.NoticeAdapter;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a page of notices (NoticeListThread's reply): 1 replaces the list, 2 adds to it. A
 * notice's content is "title~||~content", optionally followed by "|dd|" and extra text.
 */
final class NoticeHandler extends Handler implements com.norrotra.qpose.util.HttpUtil.HttpCallback {
	final NoticeActivity activity;

	NoticeHandler(NoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.dismissDialog();
		activity.refreshList();
		HttpResponse response = (HttpResponse) msg.obj;
		if (response == null || StringUtils.isEmpty(response.getBody())) {
			AppUtils.showToast(activity, activity.getResources().getString(R.string.web_error));
			return;
		}
		try {
			JSONObject reply = new JSONObject(response.getBody());
			if (!reply.optString("respCode").equals("00")) {
				AppUtils.showToast(activity, reply.optString("msg"));
				return;
			}
			if (msg.what == NoticeActivity.TYPE_REFRESH) {
				activity.items.clear();
				activity.page = 0;
			}
			JSONArray notices = reply.optJSONArray("noticeList");
			for (int i = 0; notices != null && i < notices.length(); i++) {
				JSONObject notice = notices.getJSONObject(i);
				String[] parts = notice.optString("content").split("~\\|\\|~", 2);
				String text = parts[parts.length - 1];
				Map<String, String> map = new HashMap<String, String>();
				map.put("time", notice.optString("time"));
				map.put("title", parts.length > 1 ? parts[0] : "");
				map.put("content", text.split("\\|dd\\|", 2)[0]);
				map.put("temp", text.contains("|dd|") ? text.split("\\|dd\\|", 2)[1] : "");
				activity.items.add(map);
			}
			if (notices != null && notices.length() > 0) {
				activity.page++;
			}
			if (activity.adapter == null) {
				activity.adapter = new NoticeAdapter(activity, activity.items, new String[] { "title", "time",
						"content", "temp" }, new int[] { R.id.tv_notice_item_title, R.id.tv_notice_item_time,
						R.id.tv_notice_item_content, R.id.tv_notice_item_click });
				activity.listView.setAdapter(activity.adapter);
			} else {
				activity.adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			AppUtils.showToast(activity, activity.getResources().getString(R.string.request_error));
		}
	}
}
