package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * Stands in for the XListView widget (not served by any registry): a ListView with a header that,
 * pulled down past a threshold and released, asks its listener to refresh, and a footer that asks
 * it to load more when the list comes to rest with the footer in view, or when it is clicked.
 */
public class XListView extends android.widget.ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** A pull is scaled down by this before it counts. */
	private static final float FRICTION = 1.8f;

	private final TextView header;
	private final TextView footer;
	private final int threshold;
	private IXListViewListener listener;
	private boolean refreshing;
	private boolean loadEnabled;
	private boolean loading;
	private boolean footerVisible;
	private float lastY = -1;
	private String refreshTime;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setOnClickListener(v -> startLoadMore());
		addFooterView(footer, null, false);
		setPullLoadEnable(false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnabled = enable;
		loading = false;
		footer.setText(enable ? "Load more" : "");
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footer.setText("Load more");
		}
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		setHeaderHeight(header.getLayoutParams().height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY < 0) {
				lastY = event.getY();
			}
			float dy = event.getY() - lastY;
			lastY = event.getY();
			int height = header.getLayoutParams().height;
			if (!refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				setHeaderHeight(Math.max(0, height + Math.round(dy / FRICTION)));
				setSelection(0);
				return true;
			}
			break;
		default:
			lastY = -1;
			if (!refreshing && header.getLayoutParams().height > 0) {
				if (header.getLayoutParams().height >= threshold
						&& event.getActionMasked() == MotionEvent.ACTION_UP) {
					refreshing = true;
					setHeaderHeight(threshold);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private void setHeaderHeight(int height) {
		String state = refreshing ? "Loading..."
				: height >= threshold ? "Release to refresh" : "Pull down to refresh";
		header.setText(refreshTime == null ? state : state + "\n" + refreshTime);
		header.getLayoutParams().height = height;
		header.requestLayout();
	}

	private void startLoadMore() {
		if (loadEnabled && !loading && !refreshing) {
			loading = true;
			footer.setText("Loading...");
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
		footerVisible = totalCount > 0 && firstVisible + visibleCount >= totalCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		if (state == SCROLL_STATE_IDLE && footerVisible) {
			startLoadMore();
		}
	}
}
