/*
 * Calls the chip fragment's listAdapter.cancelReader on a worker thread when started.
 */
package com.norrotra.qpose;

final class ChipReaderCancelThreadX extends Thread {
	final ChipCardFragment fragment;

	ChipReaderCancelThreadX(ChipCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.listAdapter.cancelReader();
	}
}
