/*
 * Calls cancelReader on the chip fragment's listAdapter from a new worker thread.
 */
package com.norrotra.qpose;

final class ChipReaderCancelThreadU extends Thread {
	final ChipCardFragment fragment;

	ChipReaderCancelThreadU(ChipCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.listAdapter.cancelReader();
	}
}
