/*
 * Runs listAdapter.cancelReader for the swipe fragment on a thread apart from the caller.
 */
package com.norrotra.qpose;

final class ReaderCancelThreadM extends Thread {
	final SwipeCardFragment2 fragment;

	ReaderCancelThreadM(SwipeCardFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.listAdapter.cancelReader();
	}
}
