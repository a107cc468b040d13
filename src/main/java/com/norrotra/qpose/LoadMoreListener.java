package com.norrotra.qpose;

import com.norrotra.qpose.util.AppUtils;
import com.paytend.pulltorefresh.PullToRefreshBase;

/**
 * The history list of LiushuiFragment, scrolled to its end: loads the next page.
 */
final class LoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
	final LiushuiFragment fragment;

	LoadMoreListener(LiushuiFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onLastItemVisible() {
		if (!fragment.historyListView.isRefreshing()) {
			if (fragment.historyList.size() == 0) {
				if (!fragment.historyLoading) {
					fragment.loadHistoryTrades();
				}
			} else if (fragment.historyList.size() < fragment.historyTotal) {
				if (!fragment.historyLoading) {
					fragment.loadHistoryTrades();
					fragment.historyListView.setRefreshing();
				}
			} else {
				AppUtils.showToast(fragment.getActivity(), "已经到最底了");
			}
		}
	}
}
