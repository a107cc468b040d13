/*
 * Starts the swipe by passing cardData and mode 0 to listAdapter.startSwipe on a worker thread.
 */
package com.norrotra.qpose;

final class SendSwipeThread extends Thread {
	final SwipeCardFragment2 fragment;

	SendSwipeThread(SwipeCardFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.listAdapter.startSwipe(fragment.cardData, 0);
	}
}
