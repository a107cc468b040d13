package com.norrotra.qpose;

import static com.norrotra.qpose.TradeScreensTest.await;
import static com.norrotra.qpose.TradeScreensTest.login;
import static com.norrotra.qpose.TradeScreensTest.pay;
import static com.norrotra.qpose.TradeScreensTest.tradeList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norrotra.qpose.data.BatchRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.PaymentServer;

/** The trade-list tab's lists, pulled and scrolled: their refresh and load-more listeners. */
@RunWith(RobolectricTestRunner.class)
public class TradeListRefreshTest {

	/** A finger put on the view at fromY, moved to toY in steps and lifted. */
	static void drag(View view, float fromY, float toY) {
		long down = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			float y = fromY + (toY - fromY) * i / 10;
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, x, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullingTodaysListDownAndReleasingItLoadsItAgainFromTheServer() throws Exception {
		PaymentServer.start();
		LiushuiFragment list = tradeList(login());
		await(() -> !list.todayLoading);
		String made = pay("6217001234567890", "888888", "5.50");
		drag(list.todayListView, 10, 10 + list.todayListView.getResources().getDisplayMetrics().density * 300);
		await(() -> !list.todayLoading && !list.todayList.isEmpty()
				&& made.equals(((BatchRecord) list.todayList.get(0)).getTradeId()));
	}

	@Test
	public void reachingTheEndOfTheHistoryListAsksTheServerForTheNextPage() throws Exception {
		PaymentServer.start();
		String oldest = pay("6217001234567890", "888888", "1.10");
		for (int i = 1; i < 11; i++) {
			pay("6217001234567890", "888888", "1." + (10 + i));
		}
		LiushuiFragment list = tradeList(login());
		list.tabIndicatorViews[1].performClick();
		list.searchButton.performClick();
		await(() -> !list.historyLoading);
		assertEquals(10, list.historyList.size());
		drag(list.historyListView, list.historyListView.getHeight() - 10, 10);
		await(() -> !list.historyLoading && list.historyList.size() > 10);
		assertEquals(oldest, ((BatchRecord) list.historyList.get(10)).getTradeId());
	}
}
