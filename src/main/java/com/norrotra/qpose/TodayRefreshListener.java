/*
 * Pull-to-refresh on the today list stamps the current time as the last-updated label and reloads
 * today's trades, unless a load is already in flight. In that case the spinner keeps running until
 * the pending response arrives as 1021 and calls onRefreshComplete. Without a terminal serial it
 * stops the spinner and sends message 1007 to the host.
 */
package com.norrotra.qpose;

import android.os.Message;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.DateUtil;

import com.paytend.pulltorefresh.PullToRefreshBase;

final class TodayRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final TransactionListFragment2 fragment;
	
	TodayRefreshListener(TransactionListFragment2 fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onRefresh(PullToRefreshBase refreshView) {
    	String label = DateUtil.formatNow(DateUtil.DATE_FORMAT);            
    	refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    	if(AppUtils.getUserInfo().getPosSn()!= null){
			if(!fragment.todayLoading){
				fragment.loadTodayTrades();
			}
			
    	}else{
    		fragment.todayListView.onRefreshComplete();
    		Message m = new Message();
    		m.what = 1007;
    		fragment.host.dispatch(m);
    	} 
	}
}
