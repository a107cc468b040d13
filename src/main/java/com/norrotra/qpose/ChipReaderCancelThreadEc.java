/*
 * Starts the chip fragment's listAdapter.cancelReader on its own thread, apart from the caller.
 */
package com.norrotra.qpose;

final class ChipReaderCancelThreadEc extends Thread {
	final ChipCardFragment fragment;

	ChipReaderCancelThreadEc(ChipCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.listAdapter.cancelReader();
	}
}
