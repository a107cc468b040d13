/*
 * Calls cancelReader on the swipe fragment's listAdapter from a new worker thread.
 */
package com.norrotra.qpose;

final class ReaderCancelThreadR extends Thread {
	final SwipeCardFragment2 fragment;

	ReaderCancelThreadR(SwipeCardFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		this.fragment.listAdapter.cancelReader();
	}
}
