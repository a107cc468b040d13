/*
 * Handles a pull-down on the today list: it stamps the header with the current time, then for a
 * logged-in user requests the day's trades again, and otherwise closes the header and sends
 * message 1007 to the host activity.
 */
package com.norrotra.qpose;

import android.os.Message;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.DateUtil;
import com.paytend.pulltorefresh.PullToRefreshBase;

/**
 * 同步数据
 */
final class PullDownRefreshListener implements PullToRefreshBase.OnRefreshListener {

    final TransactionListFragment fragment;

    PullDownRefreshListener(TransactionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase pullToRefreshBase) {

        // 更新时间
        String label = DateUtil.formatNow(DateUtil.DATE_FORMAT);

        // Update the LastUpdatedLabel
        pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        // 已登录
        if (AppUtils.getUserInfo().getLoginUser() != null) {
            // 没有正在加载
            if (!this.fragment.todayLoading) {
                // If a request is already pending nothing is sent, and the header keeps spinning
                // until that reply's handler completes it.
                this.fragment.loadTodayTrades();

            }
        } else {
            // 结束刷新
            this.fragment.todayListView.onRefreshComplete();
            // 跳转消息回调
            Message gotoLogin = new Message();
            gotoLogin.what = 1007;
            this.fragment.activity.dispatch(gotoLogin);

        }

    }
}
