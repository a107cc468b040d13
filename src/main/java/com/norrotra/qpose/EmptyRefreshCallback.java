package com.norrotra.qpose;

import com.paytend.pulltorefresh.PullToRefreshBase;

final class EmptyRefreshCallback implements
		PullToRefreshBase.OnLastItemVisibleListener {
	final LiushuiFragment fragment;

	EmptyRefreshCallback(LiushuiFragment fragment1) {
		super();
		fragment = fragment1;
	}

	@Override
	public final void onLastItemVisible() {

	}
}
