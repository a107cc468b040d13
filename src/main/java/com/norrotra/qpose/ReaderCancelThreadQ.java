/*
 * Runs the swipe fragment's adapter cancelReader call on a separate worker thread.
 */
package com.norrotra.qpose;

final class ReaderCancelThreadQ extends Thread {
	final SwipeCardFragment2 fragment;

	ReaderCancelThreadQ(SwipeCardFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		this.fragment.listAdapter.cancelReader();
	}
}
