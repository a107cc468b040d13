/*
 * Runs the chip fragment's listAdapter.cancelReader on a separate worker thread when started.
 */
package com.norrotra.qpose;

final class ChipReaderCancelThreadEb extends Thread {
	final ChipCardFragment fragment;

	ChipReaderCancelThreadEb(ChipCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.listAdapter.cancelReader();
	}
}
