/*
 * Fetches more transfer history when the last row scrolls into view, and does nothing while a
 * pull-refresh is already showing.
 */
package com.norrotra.qpose;

import com.norrotra.qpose.util.AppUtils;

final class HistoryLoadMoreListener3 implements
    com.paytend.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener
{

    final TransactionRecordFragment fragment;

    HistoryLoadMoreListener3(TransactionRecordFragment fragment)
    {
        this.fragment = fragment;
    }

    public final void onLastItemVisible()
    {
        if(!fragment.historyListView.isRefreshing())
        {
            // An empty list loads its first page with no indicator. A list shorter than totalCount
            // loads the next page from its own size (10 of 25 rows asks from 10) and shows the
            // indicator. A complete list only shows a toast, and historyLoading blocks any second
            // request.
            if(fragment.historyList.size() == 0)
            {
                if(!fragment.historyLoading)
                {
                    fragment.loadHistory();
                    return;
                }
            } else
            if(fragment.historyList.size() < fragment.totalCount)
            {
                if(!fragment.historyLoading)
                {
                    fragment.loadHistory();
                    fragment.historyListView.setRefreshing();
                    return;
                }
            } else
            {
                AppUtils.showToast(fragment.getActivity(), "\u5DF2\u7ECF\u5230\u6700\u5E95\u4E86");
                return;
            }
        }
    }
}
