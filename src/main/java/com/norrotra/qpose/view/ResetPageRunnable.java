/*
 * Run on the switcher's handler, animates back to page 0 and redraws the dots.
 */
package com.norrotra.qpose.view;

final class ResetPageRunnable implements Runnable {

	final AutoSlideTask task;

	ResetPageRunnable(AutoSlideTask task) {
		this.task = task;
	}

	public final void run() {
		task.switcher.returnToFirst();
		task.switcher.refreshDots();
	}
}
