/*
 * Calls listAdapter.initReader for the swipe fragment on a separate worker thread.
 */
package com.norrotra.qpose;

final class ReaderInitThread extends Thread {
	final SwipeCardFragment2 fragment;

	ReaderInitThread(SwipeCardFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.listAdapter.initReader();
	}
}
