/*
 * Run on the switcher's handler, animates to the next page and redraws the page dots.
 */
package com.norrotra.qpose.view;

final class AdvancePageRunnable implements Runnable {

	final AutoSlideTask task;

	AdvancePageRunnable(AutoSlideTask task) {
		this.task = task;
	}

	public final void run() {
		task.switcher.showNext();
		task.switcher.refreshDots();
	}
}
