/*
 * Calls cancelReader on the swipe fragment's adapter from its own worker thread.
 */
package com.norrotra.qpose;

final class ReaderCancelThreadL extends Thread {
	final SwipeCardFragment2 fragment;

	ReaderCancelThreadL(SwipeCardFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.listAdapter.cancelReader();
	}
}
