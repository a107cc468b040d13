package com.norrotra.qpose;

/**
 * The wait before another check code may be asked: ticks the fragment's timer (1084) once a second
 * until its count_down is through.
 */
final class CountdownThread extends Thread {
	final QuickPayThreeFragment fragment;

	CountdownThread(QuickPayThreeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		for (int i = fragment.count_down; i > 0; i--) {
			try {
				sleep(1000L);
			} catch (InterruptedException e) {
				return;
			}
			fragment.timer.sendEmptyMessage(1084);
		}
	}
}
