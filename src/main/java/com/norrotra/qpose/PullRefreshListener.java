package com.norrotra.qpose;

import com.norrotra.qpose.util.DateUtil;
import com.paytend.pulltorefresh.PullToRefreshBase;

/**
 * 下拉刷新监听器
 * 
 */
final class PullRefreshListener implements PullToRefreshBase . e {
	final DealListFragment fragment;

	PullRefreshListener(DealListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void a(PullToRefreshBase base) {
		String time = DateUtil.formatNow(DateUtil.DATE_FORMAT);
		base.h().a(time);
		fragment.loadDeals();
	}
}
