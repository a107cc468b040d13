package com.paytend.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stands in for the pull-to-refresh library's list: a ListView that can be pulled to refresh, and
 * that tells its listener when a scroll comes to rest with the last item in view.
 */
public class PullToRefreshListView extends PullToRefreshBase implements AbsListView.OnScrollListener {
	private OnLastItemVisibleListener lastItemListener;
	private boolean lastItemVisible;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		list().setOnScrollListener(this);
	}

	@Override
	protected View createRefreshableView(Context context) {
		ListView list = new ListView(context);
		list.setId(android.R.id.list);
		return list;
	}

	private ListView list() {
		return (ListView) getRefreshableView();
	}

	@Override
	protected boolean isReadyForPull(Mode edge) {
		ListView list = list();
		int count = list.getChildCount();
		if (count == 0) {
			return true;
		}
		if (edge == Mode.PULL_FROM_START) {
			return list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	public final void setAdapter(ListAdapter adapter) {
		list().setAdapter(adapter);
	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		list().setOnItemClickListener(listener);
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		lastItemListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
		lastItemVisible = totalCount > 0 && firstVisible + visibleCount >= totalCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		if (state == SCROLL_STATE_IDLE && lastItemVisible && lastItemListener != null) {
			lastItemListener.onLastItemVisible();
		}
	}
}
