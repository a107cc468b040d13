/*
 * Last-item listener for the today list; it does nothing, because today's trades are fetched in
 * one request with no paging values.
 */
package com.norrotra.qpose;

final class TodayScrollListener
        implements com.paytend.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener {

    final TransactionRecordFragment fragment;

    TodayScrollListener(TransactionRecordFragment fragment1) {
        fragment = fragment1;
    }

    public final void onLastItemVisible() {
    }
}
