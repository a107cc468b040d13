/*
 * Runs cancelReader on the chip fragment's adapter from its own new thread.
 */
package com.norrotra.qpose;

final class ChipReaderCancelThreadY extends Thread {
	final ChipCardFragment fragment;

	ChipReaderCancelThreadY(ChipCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.listAdapter.cancelReader();
	}
}
