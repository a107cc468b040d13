/*
 * On a pull-to-refresh gesture, sets the header's last-updated label to the current time in
 * DateUtil.DATE_FORMAT and has DealListFragment reload its deals.
 */
package com.norrotra.qpose;

import com.norrotra.qpose.util.DateUtil;
import com.paytend.pulltorefresh.PullToRefreshBase;

/**
 * 下拉刷新监听器
 * 
 */
final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final DealListFragment fragment;

	PullRefreshListener(DealListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRefresh(PullToRefreshBase base) {
		String time = DateUtil.formatNow(DateUtil.DATE_FORMAT);
		base.getLoadingLayoutProxy().setLastUpdatedLabel(time);
		fragment.loadDeals();
	}
}
