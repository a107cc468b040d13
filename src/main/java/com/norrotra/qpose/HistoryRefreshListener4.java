/*
 * Handles a pull-down on the history list by stamping the last-updated label with the current
 * time. A logged-in user gets history reloaded from the start; otherwise the refresh ends and
 * message 1007 goes to the host.
 */
package com.norrotra.qpose;

import android.os.Message;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.DateUtil;

import com.paytend.pulltorefresh.PullToRefreshBase;

final class HistoryRefreshListener4 implements
        com.paytend.pulltorefresh.PullToRefreshBase.OnRefreshListener {
    final TransactionRecordFragment fragment;

    HistoryRefreshListener4(TransactionRecordFragment fragment) {
        this.fragment = fragment;
    }

    public final void onRefresh(PullToRefreshBase refreshView) {
        String label = DateUtil.formatNow(DateUtil.DATE_FORMAT);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        if (AppUtils.getUserInfo().getLoginUser() != null) {
            fragment.historyListView.setRefreshing();
            // Emptying the list and counters makes loadHistory ask for offset 0, because it takes
            // the offset from the list size.
            fragment.historyList.clear();
            fragment.totalCount = 0;
            fragment.startOffset = 0;
            fragment.loadHistory();
        } else {
            fragment.historyListView.onRefreshComplete();
            Message message = new Message();
            message.what = 1007;
            fragment.host.dispatch(message);
        }
    }
}
