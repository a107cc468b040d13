package com.norrotra.qpose.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * The swipe of CutItemFragment's row: let go, the row settles either fully open (the delete button
 * shown) or closed, whichever is nearer.
 */
final class ScrollTouchListener implements View.OnTouchListener {

	private final CutItemFragment activity;

	ScrollTouchListener(CutItemFragment activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
			return false;
		}
		int width = activity.deleteButton.getWidth();
		activity.scrollView.smoothScrollTo(activity.scrollView.getScrollX() < width / 2 ? 0 : width, 0);
		return true;
	}
}
