/*
 * Pages the repayment history list: when its last row becomes visible and no refresh is running,
 * it asks TransactionListFragment for the next page while fewer rows than totalCount are held, and
 * otherwise shows an end-of-list toast.
 */
package com.norrotra.qpose;

import com.norrotra.qpose.util.AppUtils;
import com.paytend.pulltorefresh.PullToRefreshBase;

/**
 * 加载更多
 */
final class HistoryLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final TransactionListFragment fragment;

    HistoryLoadMoreListener(TransactionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLastItemVisible() {
        if (!this.fragment.historyListView.isRefreshing()) {
            // Checked first because with no rows totalCount is still 0, so the size test below
            // would fail and the end toast would show.
            if (this.fragment.historyList.size() == 0) {
                if (!this.fragment.historyLoading) {
                    this.fragment.loadHistoryTrades();
                }
            } else if (this.fragment.historyList.size() < this.fragment.totalCount) {// 当加载完成一页以后
                if (!this.fragment.historyLoading) {
                    this.fragment.loadHistoryTrades();
                    this.fragment.historyListView.setRefreshing();
                }
            } else {
                AppUtils.showToast(this.fragment.getActivity(), "已经到最底了");
            }
        }
    }
}
