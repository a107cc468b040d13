/*
 * Timer task that moves the switcher's currentPage forward on each tick, wrapping from the last
 * page to 0, and posts the matching animation to the switcher's handler.
 */
package com.norrotra.qpose.view;

import java.util.TimerTask;

final class AutoSlideTask extends TimerTask {
	
	final SlidingSwitcherView switcher;
	
	AutoSlideTask(SlidingSwitcherView switcher) {
		this.switcher = switcher;
	}

	public final void run() {
		// 是否是最后一个分页
		if (switcher.currentPage == switcher.pageCount - 1) {
			switcher.currentPage = 0;			
			switcher.handler.post(new ResetPageRunnable(this));
		}
		else {
			switcher.currentPage++;			
			switcher.handler.post(new AdvancePageRunnable(this));
		}
	}
}
