/*
 * Calls the chip fragment's listAdapter.cancelReader on a separate thread once started.
 */
package com.norrotra.qpose;

final class ChipReaderCancelThreadZ extends Thread {
	final ChipCardFragment fragment;

	ChipReaderCancelThreadZ(ChipCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.listAdapter.cancelReader();
	}
}
