/*
 * Sleeps one second off the UI thread, then sends message 0 to the activity's redirectHandler,
 * even if interrupted early.
 */
package com.norrotra.qpose;

final class SplashDelayThread extends Thread {
	final BeginActivity activity;

	SplashDelayThread(BeginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			sleep(1000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		this.activity.redirectHandler.sendEmptyMessage(0);
	}
}
