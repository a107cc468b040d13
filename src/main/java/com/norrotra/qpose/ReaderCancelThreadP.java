/*
 * Calls the swipe fragment's listAdapter.cancelReader on its own thread when started.
 */
package com.norrotra.qpose;

final class ReaderCancelThreadP extends Thread {
	final SwipeCardFragment2 fragment;

	ReaderCancelThreadP(SwipeCardFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		this.fragment.listAdapter.cancelReader();
	}
}
