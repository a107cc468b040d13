/*
 * Handles a pull-down on the today list by updating the last-updated label. A logged-in user gets
 * today's trades requested; otherwise the refresh ends and message 1007 goes to the host.
 */
package com.norrotra.qpose;

import android.os.Message;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.DateUtil;

import com.paytend.pulltorefresh.PullToRefreshBase;

final class TodayRefreshListener2 implements
        com.paytend.pulltorefresh.PullToRefreshBase.OnRefreshListener {

    final TransactionRecordFragment fragment;

    TodayRefreshListener2(TransactionRecordFragment fragment1) {
        fragment = fragment1;
    }

    public final void onRefresh(PullToRefreshBase pulltorefreshbase) {
        String s = DateUtil.formatNow(DateUtil.DATE_FORMAT);
        pulltorefreshbase.getLoadingLayoutProxy().setLastUpdatedLabel(s);
        if (AppUtils.getUserInfo().getLoginUser() != null) {
            // No new request starts while one is pending, and the 1021 branch of handleMessage
            // ends the refresh animation once a response comes back.
            if (!fragment.todayLoading) {
                fragment.loadTodayTrades();
            }
        } else {
            fragment.todayListView.onRefreshComplete();
            Message message = new Message();
            message.what = 1007;
            fragment.host.dispatch(message);
        }
    }
}
