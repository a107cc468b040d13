package com.norrotra.qpose;

import android.os.Message;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.DateUtil;

import com.paytend.pulltorefresh.PullToRefreshBase;

final class HistoryRefreshListener3 implements PullToRefreshBase.e {
	final TransactionListFragment2 fragment;
	
	HistoryRefreshListener3(TransactionListFragment2 fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void a(PullToRefreshBase refreshView) {
    	String label = DateUtil.formatNow(DateUtil.DATE_FORMAT);            
    	refreshView.h().a(label);
    	if(AppUtils.getUserInfo().getPosSn() != null){
			fragment.historyListView.q();
			fragment.historyTrades.clear();
			fragment.historyTotal = 0;
			fragment.historyStart = 0;
			fragment.loadHistoryTrades();
    	}else{
    		fragment.historyListView.o();
    		Message m = new Message();
    		m.what = 1007;
    		fragment.host.dispatch(m);
    	}   	
	}
}
