/*
 * When the history list's last row becomes visible and no pull refresh is running, this asks the
 * fragment for more history. If nothing has loaded yet, it loads the first page quietly. If fewer
 * rows than the server total are held, it loads the next page and shows the refresh indicator.
 * Otherwise it shows a toast. The historyLoading check stops a second request while one is in
 * flight.
 */
package com.norrotra.qpose;

import com.norrotra.qpose.util.AppUtils;

import com.paytend.pulltorefresh.PullToRefreshBase;

final class HistoryLoadMoreListener2 implements PullToRefreshBase.OnLastItemVisibleListener {
	final TransactionListFragment2 fragment;
	
	HistoryLoadMoreListener2(TransactionListFragment2 fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onLastItemVisible() {
		if(!fragment.historyListView.isRefreshing()){
			if(fragment.historyTrades.size() ==0){
				if(!fragment.historyLoading){
					fragment.loadHistoryTrades();
				}				
			}else if(fragment.historyTrades.size() < fragment.historyTotal){
				if(!fragment.historyLoading){
					fragment.loadHistoryTrades();
					fragment.historyListView.setRefreshing();
				}
			}else{
				// This branch is reached once historyTrades.size() has reached historyTotal, the
				// total from the last good response.
				AppUtils.showToast(fragment.getActivity(),"已经到最底了");
			}			
		}
	}
}
