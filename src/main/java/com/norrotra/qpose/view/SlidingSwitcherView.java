/*
 * Shows the first child's pages in a row, each as wide as this view, and scrolls them by changing
 * the first page's left margin; the second child gets one indicator dot per page. A drag moves the
 * margin directly. On release, a SnapTask animates to the nearest page offset, while ResetTask
 * animates the margin back to 0. With the auto-slide attribute, an AutoSlideTask timer steps
 * currentPage every 3 s and posts the animation through handler.
 */
package com.norrotra.qpose.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrotra.qpose.R;

import java.util.Timer;

/**
 * 滑动切换图片
 */
public class SlidingSwitcherView extends RelativeLayout implements View.OnTouchListener {

	private float downX;
	private float upX;
	private float moveX;
	private int minOffset = 0;
	/**
	 * maxOffset stays 0 (the first page); onLayout sets minOffset to the last page's offset, and
	 * drags are applied only strictly between the two.
	 */
	private int maxOffset = 0;
	int pageCount;
	int currentPage;
	/**
	 * The left margin of page i is -i * pageWidth; for example, width 480 and 3 pages give 0, -480
	 * and -960.
	 */
	int[] pageOffsets;
	private LinearLayout pageContainer;
	private LinearLayout dotContainer;
	private View pageView;
	private ViewGroup.MarginLayoutParams pageParams;
	private int pageWidth;
	private VelocityTracker velocityTracker;
	Handler handler;
	
	public SlidingSwitcherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler();

		// 是否自动轮播
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.SlidingSwitcherView);
		// Styleable index 0 is the auto-slide flag, off by default.
		boolean autoSlide = array.getBoolean(0,
				false);
		if (autoSlide) {
			Timer timer = new Timer();
			AutoSlideTask task = new AutoSlideTask(this);
			timer.scheduleAtFixedRate(task, 3000, 3000);
		}
		array.recycle();
	}

	public final void showNext() {
		new SnapTask().execute(-20);
	}
	
	private void showPrevious() {
		new SnapTask().execute(20);
	}

	public final void returnToFirst() {
		// The step is 20 px per page, for example 60 px for 3 pages.
		new ResetTask().execute(20 * pageCount);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// Child 0 must be a LinearLayout of pages and child 1 a LinearLayout for dots, or the
			// casts fail; at least one page is needed, since minOffset reads index pageCount - 1.
			pageWidth = getWidth();
			// 获取第一个子容器LinearLayout
			pageContainer = (LinearLayout) getChildAt(0);
			pageCount = pageContainer.getChildCount();
			// 初始化每个页面的偏移量
			pageOffsets = new int[pageCount];
			for (int i = 0; i < pageCount; i++) {
				pageOffsets[i] = -i * pageWidth;
				View page = pageContainer.getChildAt(i);
				ViewGroup.MarginLayoutParams pageParams = (ViewGroup.MarginLayoutParams) page.getLayoutParams();
				// Each page is forced to the view's width so page offsets are exact multiples of
				// it.
				pageParams.width = pageWidth;
				page.setLayoutParams(pageParams);
				page.setOnTouchListener(this);
			}
			minOffset = pageOffsets[pageCount - 1];
			pageView = pageContainer.getChildAt(0);
			pageParams = (ViewGroup.MarginLayoutParams) pageView.getLayoutParams();
			
			dotContainer = (LinearLayout) getChildAt(1);
			refreshDots();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				downX = event.getRawX();
				break;
			case MotionEvent.ACTION_MOVE :			
				moveX = event.getRawX();
				// The margin is the drag distance plus the current page's offset; for example,
				// page 1 at width 480 dragged 100 px left gives -100 - 480 = -580.
				int pageX = (int) (moveX - downX) - (currentPage * pageWidth);
				pageParams.leftMargin = pageX;
				// pageParams keeps the new margin even when it is out of range, so the release
				// check below sees the last dragged value.
				if (isWithinRange()) {
					pageView.setLayoutParams(pageParams);
				}
				break;
			case MotionEvent.ACTION_UP:
				upX = event.getRawX();
				if (isWithinRange()) {
					boolean flag;
					// 右滑动/上一页
					if (upX - downX > 0) {
						// Switching needs a drag past half the width or a speed over 200 px/s; at
						// width 480, a 250 px drag switches, while a slow 100 px drag snaps back
						// the other way.
						flag = (upX - downX > pageWidth / 2) || (getSwipeVelocity() > 200);
						if (flag) {
							// currentPage and the dots change at once, before the animation ends.
							currentPage--;							
							showPrevious();
							refreshDots();
						}
						else {
							showNext();
						}
					} 
					// 左滑动/下一页
					else if (upX - downX < 0) {
						flag = (downX - upX > pageWidth / 2) || (getSwipeVelocity() > 200);
						if (flag) {
							currentPage++;							
							showNext();
							refreshDots();
						}
						else {
							showPrevious();
						}
					}
				}
				velocityTracker.recycle();
				velocityTracker = null;
				break;
		}
		return false;
	}

	private boolean isWithinRange() {
		return ((pageParams.leftMargin < maxOffset) && (pageParams.leftMargin > minOffset));
	}

	final void refreshDots() {
		// Dots are rebuilt from scratch on each call: one equal-weight cell per page with a
		// centred dot, using the selected drawable for currentPage.
		dotContainer.removeAllViews();
		for (int i = 0; i < pageCount; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
			params.weight = 1;
			RelativeLayout box = new RelativeLayout(getContext());
			ImageView dot = new ImageView(getContext());
			if (i == currentPage) {
				dot.setBackgroundResource(R.drawable.dot_selected);
			} else {
				dot.setBackgroundResource(R.drawable.dot_unselected);
			}
			RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			dotParams.addRule(CENTER_IN_PARENT);
			box.addView(dot, dotParams);
			dotContainer.addView(box, params);
		}
	}

	private int getSwipeVelocity() {
		// 1000 gives pixels per second; the absolute value lets either direction count.
		velocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) velocityTracker.getXVelocity();
		return Math.abs(velocity);
	}

	//  Inner classes begin here
	
	final class ResetTask extends AsyncTask {
		/**
		 * Adds the step to the margin until it would pass 0, publishing each value with 20 ms
		 * pauses, and returns 0. Example: margin -960 with step 60 publishes -900 through 0, then
		 * the next sum of 60 is clamped to 0.
		 */
		protected final Object doInBackground(Object... params) {
			int currentOffset = pageParams.leftMargin;
			Integer offset = (Integer) params[0];
			int destOffset = 0;

			while (true) {
				currentOffset += offset;
				if (currentOffset > destOffset) {
					currentOffset = destOffset;
					break;
				}
				publishProgress(currentOffset);
				try {
					Thread.sleep(20L);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

			return Integer.valueOf(currentOffset);
		}

		protected final void onPostExecute(Object result) {
			pageParams.leftMargin = ((Integer) result).intValue();
			pageView.setLayoutParams(pageParams);
		}

		protected final void onProgressUpdate(Object... values) {
			pageParams.leftMargin = ((Integer) values[0]).intValue();
			pageView.setLayoutParams(pageParams);
		}
	}
	
	/**
	 * Steps the margin by speed every 10 ms until a step crosses or lands on a page offset, then
	 * returns the offset nearest the new margin. With speed above 0 that means previous < offset
	 * <= current; below 0 it means current <= offset < previous. Example: margin -100 and speed 20
	 * publishes -80 to -20, reaches 0 and returns 0.
	 */
	final class SnapTask extends AsyncTask {
		protected final Object doInBackground(Object... params) {
			int currentOffset = pageParams.leftMargin;
			Integer speed = (Integer) params[0];

			while (true) {
				currentOffset += speed;
				boolean inRange = false;
				for (int pageOffset : pageOffsets) {
					if (speed > 0) // 往右移动                 上一页
					{
						if (currentOffset < pageOffset || currentOffset - speed >= pageOffset) {
							continue;
						}
						inRange = true;
						break;
					} else if (speed < 0) {
						if (currentOffset > pageOffset || currentOffset - speed <= pageOffset) {
							continue;
						}
						inRange = true;
						break;
					}
				}
				if (inRange) {
					int absCurrentOffset = Math.abs(currentOffset);
					int selectedOffset = pageOffsets[0];
					int selectedDelta = Math.abs(Math.abs(selectedOffset) - absCurrentOffset);

					for (int offset : pageOffsets) {
						int delta = Math.abs(Math.abs(offset) - absCurrentOffset);
						if (delta < selectedDelta) {
							selectedDelta = delta;
							selectedOffset = offset;
						}
					}
					return Integer.valueOf(selectedOffset);
				} 
				publishProgress(currentOffset);
				try {
					Thread.sleep(10L);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}			
		}

		protected final void onPostExecute(Object result) {
			// The last value is set on the UI thread, so the page ends exactly on the chosen
			// offset.
			pageParams.leftMargin = ((Integer) result).intValue();
			pageView.setLayoutParams(pageParams);
		}

		protected final void onProgressUpdate(Object... values) {
			pageParams.leftMargin = ((Integer) values[0]).intValue();
			pageView.setLayoutParams(pageParams);
		}
	}
}
