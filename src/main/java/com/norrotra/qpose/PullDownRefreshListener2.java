package com.norrotra.qpose;

import android.os.Message;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.DateUtil;
import com.paytend.pulltorefresh.PullToRefreshBase;

/**
 * The history list of LiushuiFragment, pulled: loads it again from the first page.
 */
final class PullDownRefreshListener2 implements
		PullToRefreshBase.OnRefreshListener {
	final LiushuiFragment fragment;

	PullDownRefreshListener2(LiushuiFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRefresh(PullToRefreshBase refreshView) {
		String label = DateUtil.formatNow(DateUtil.DATE_FORMAT);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		if (AppUtils.getUserInfo() != null) {
			fragment.historyList.clear();
			fragment.historyTotal = 0;
			fragment.historyStart = 0;
			fragment.loadHistoryTrades();
		} else {
			fragment.historyListView.onRefreshComplete();
			Message message = new Message();
			message.what = 1007;
			fragment.activityCallback.dispatch(message);
		}
	}
}
