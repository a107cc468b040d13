/*
 * Runs cancelReader on the swipe fragment's listAdapter from a separate new thread.
 */
package com.norrotra.qpose;

final class ReaderCancelThreadO extends Thread {
	final SwipeCardFragment2 fragment;

	ReaderCancelThreadO(SwipeCardFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		this.fragment.listAdapter.cancelReader();
	}
}
