/*
 * Handles a pull on LiushuiFragment's today list. It stamps the refresh header with the time
 * formatted by DateUtil.DATE_FORMAT, then reloads today's trades when a login user is set, or else
 * sends message 1007 to the host activity.
 */
package com.norrotra.qpose;

import android.os.Message;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.DateUtil;
import com.paytend.pulltorefresh.PullToRefreshBase;

final class HistoryRefreshListener2 implements
		PullToRefreshBase.OnRefreshListener {
	final LiushuiFragment fragment;

	HistoryRefreshListener2(LiushuiFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onRefresh(PullToRefreshBase refreshView) {
		String label = DateUtil.formatNow(DateUtil.DATE_FORMAT);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		if (AppUtils.getUserInfo().getLoginUser() != null) {
			// While a load is running no second one starts, and the spinner stays until the 1021
			// reply calls onRefreshComplete.
			if (!fragment.todayLoading)
				fragment.loadTodayTrades();
		} else {
			fragment.todayListView.onRefreshComplete();
			Message message = new Message();
			message.what = 1007;
			fragment.activityCallback.dispatch(message);
		}
	}
}
