/*
 * Runs listAdapter.cancelReader for the chip fragment on a thread separate from the caller.
 */
package com.norrotra.qpose;

final class ChipReaderCancelThreadW extends Thread {
	final ChipCardFragment fragment;

	ChipReaderCancelThreadW(ChipCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.listAdapter.cancelReader();
	}
}
