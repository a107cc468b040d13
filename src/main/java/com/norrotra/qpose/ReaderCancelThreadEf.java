/*
 * Calls the card payment fragment's listAdapter.cancelReader on a separate worker thread.
 */
package com.norrotra.qpose;

final class ReaderCancelThreadEf extends Thread {
	final CardPaymentFragment fragment;

	ReaderCancelThreadEf(CardPaymentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.listAdapter.cancelReader();
	}
}
