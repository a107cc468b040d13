/*
 * Runs the swipe fragment's listAdapter.cancelReader on a separate worker thread when started.
 */
package com.norrotra.qpose;

final class ReaderCancelThreadJ extends Thread {
	final SwipeCardFragment2 fragment;

	ReaderCancelThreadJ(SwipeCardFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.listAdapter.cancelReader();
	}
}
