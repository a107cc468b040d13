/*
 * Runs cancelReader on the card payment fragment's adapter from a new thread.
 */
package com.norrotra.qpose;

final class ReaderCancelThreadEg extends Thread {
	final CardPaymentFragment fragment;

	ReaderCancelThreadEg(CardPaymentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.listAdapter.cancelReader();
	}
}
