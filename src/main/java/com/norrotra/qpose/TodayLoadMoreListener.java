/*
 * Listens for the last row of the today list becoming visible and does nothing. So the today list
 * never loads more on scroll, and its contents come only from loadTodayTrades.
 */
package com.norrotra.qpose;

import com.paytend.pulltorefresh.PullToRefreshBase;

final class TodayLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
	final TransactionListFragment2 fragment;
	
	TodayLoadMoreListener(TransactionListFragment2 fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onLastItemVisible() {
	}
}
