/*
 * Calls the chip fragment's listAdapter.cancelReader on a new thread, off the caller's thread.
 */
package com.norrotra.qpose;

final class ChipReaderCancelThreadEa extends Thread {
	final ChipCardFragment fragment;

	ChipReaderCancelThreadEa(ChipCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.listAdapter.cancelReader();
	}
}
