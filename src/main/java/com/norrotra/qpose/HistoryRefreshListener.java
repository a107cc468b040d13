package com.norrotra.qpose;

import android.os.Message;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.DateUtil;
import com.paytend.pulltorefresh.PullToRefreshBase;

/**
 * 同步数据
 */
final class HistoryRefreshListener implements PullToRefreshBase.e {

    final TransactionListFragment fragment;

    HistoryRefreshListener(TransactionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(PullToRefreshBase pullToRefreshBase) {

        // 更新时间
        String label = DateUtil.formatNow(DateUtil.DATE_FORMAT);

        // Update the LastUpdatedLabel
        pullToRefreshBase.h().a(label);

        // 已登录
        if (AppUtils.getUserInfo().getLoginUser() != null) {
            this.fragment.historyListView.q();
            this.fragment.historyList.clear();
            this.fragment.totalCount = 0;
            this.fragment.startIndex = 0;
            this.fragment.loadHistoryTrades();
        } else {
            // 结束刷新
            this.fragment.historyListView.o();
            // 跳转消息回调
            Message gotoLogin = new Message();
            gotoLogin.what = 1007;
            this.fragment.activity.dispatch(gotoLogin);

        }

    }
}
