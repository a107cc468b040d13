package com.norrotra.qpose;

import android.content.Context;

import com.norrotra.qpose.util.AppUtils;
import com.paytend.pulltorefresh.PullToRefreshBase;

/**
 * 加载更多
 */
final class HistoryLoadMoreListener implements PullToRefreshBase.c {
    final TransactionListFragment fragment;

    HistoryLoadMoreListener(TransactionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        if (!this.fragment.historyListView.n()) {
            if (this.fragment.historyList.size() == 0) {
                if (!this.fragment.historyLoading) {
                    this.fragment.loadHistoryTrades();
                }
            } else if (this.fragment.historyList.size() < this.fragment.totalCount) {// 当加载完成一页以后
                if (!this.fragment.historyLoading) {
                    this.fragment.loadHistoryTrades();
                    this.fragment.historyListView.q();
                }
            } else {
                AppUtils.showToast((Context) this.fragment.getActivity(), "已经到最底了");
            }
        }
    }
}
