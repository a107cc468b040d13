/*
 * Calls the swipe fragment's listAdapter.cancelReader on a new worker thread once started.
 */
package com.norrotra.qpose;

final class ReaderCancelThreadN extends Thread {
	final SwipeCardFragment2 fragment;

	ReaderCancelThreadN(SwipeCardFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.listAdapter.cancelReader();
	}
}
