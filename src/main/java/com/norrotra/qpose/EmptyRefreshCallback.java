/*
 * Listens for the last row of LiushuiFragment's today list coming into view and does nothing with
 * it.
 */
package com.norrotra.qpose;

import com.paytend.pulltorefresh.PullToRefreshBase;

final class EmptyRefreshCallback implements
		PullToRefreshBase.OnLastItemVisibleListener {
	final LiushuiFragment fragment;

	EmptyRefreshCallback(LiushuiFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onLastItemVisible() {

	}
}
