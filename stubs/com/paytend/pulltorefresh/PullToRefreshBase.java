package com.paytend.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Stands in for the pull-to-refresh widget library (not served by any registry): a vertical layout
 * that holds a scrolling view and a loading layout. Pulling the view past its start (or end, by
 * mode) further than a threshold and releasing it calls the refresh listener.
 */
public abstract class PullToRefreshBase extends LinearLayout {

	/** Which edge of the view may be pulled. */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshBase refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** A pull is scaled down by this before it counts. */
	private static final float FRICTION = 2.0f;

	private final View refreshableView;
	private final LoadingLayout loadingLayout;
	private final int touchSlop;
	private final int threshold;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener refreshListener;
	private boolean refreshing;
	private boolean pulling;
	private float startY;
	private int pullDistance;

	protected PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		refreshableView = createRefreshableView(context);
		loadingLayout = new LoadingLayout(context);
		addView(loadingLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract View createRefreshableView(Context context);

	/** Whether the view shows its first (start) or last (end) content, so a pull may begin. */
	protected abstract boolean isReadyForPull(Mode edge);

	protected final View getRefreshableView() {
		return refreshableView;
	}

	public final LoadingLayout getLoadingLayoutProxy() {
		return loadingLayout;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
		removeView(loadingLayout);
		addView(loadingLayout, mode == Mode.PULL_FROM_START ? 0 : 1);
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/** Shows the refreshing state; calls no listener. */
	public final void setRefreshing() {
		refreshing = true;
		loadingLayout.refreshing();
		showLoadingLayout(threshold);
	}

	public final void onRefreshComplete() {
		refreshing = false;
		loadingLayout.reset();
		showLoadingLayout(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startY = event.getY();
			pulling = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling) {
			startPullIfReady(event);
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			return !refreshing;
		case MotionEvent.ACTION_MOVE:
			if (!pulling) {
				startPullIfReady(event);
			} else {
				pullTo(event.getY());
			}
			return pulling;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!pulling) {
				return false;
			}
			pulling = false;
			if (pullDistance >= threshold && event.getActionMasked() == MotionEvent.ACTION_UP) {
				setRefreshing();
				if (refreshListener != null) {
					refreshListener.onRefresh(this);
				}
			} else if (!refreshing) {
				onRefreshComplete();
			}
			return true;
		default:
			return pulling;
		}
	}

	private void startPullIfReady(MotionEvent event) {
		float dy = event.getY() - startY;
		boolean towardsPull = mode == Mode.PULL_FROM_START ? dy > touchSlop : -dy > touchSlop;
		if (!refreshing && towardsPull && isReadyForPull(mode)) {
			pulling = true;
			pullTo(event.getY());
		}
	}

	private void pullTo(float y) {
		float dy = mode == Mode.PULL_FROM_START ? y - startY : startY - y;
		pullDistance = Math.max(0, Math.round(dy / FRICTION));
		loadingLayout.pulled(pullDistance >= threshold);
		showLoadingLayout(pullDistance);
	}

	private void showLoadingLayout(int height) {
		pullDistance = height;
		loadingLayout.getLayoutParams().height = height;
		loadingLayout.requestLayout();
	}
}
