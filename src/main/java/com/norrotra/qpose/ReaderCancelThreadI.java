/*
 * Calls the swipe fragment's listAdapter.cancelReader on a new thread, off the caller.
 */
package com.norrotra.qpose;

final class ReaderCancelThreadI extends Thread {
	final SwipeCardFragment2 fragment;

	ReaderCancelThreadI(SwipeCardFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.listAdapter.cancelReader();
	}
}
