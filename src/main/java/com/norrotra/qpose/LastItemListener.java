/*
 * Ignores the last-row-visible event; TransactionListFragment attaches it to the today list, which
 * is not paged.
 */
package com.norrotra.qpose;

import com.paytend.pulltorefresh.PullToRefreshBase;

final class LastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final TransactionListFragment fragment;

    LastItemListener(TransactionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLastItemVisible() {
    }

}
