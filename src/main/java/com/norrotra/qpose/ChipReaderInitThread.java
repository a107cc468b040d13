/*
 * Calls listAdapter.initReader for the chip fragment on a separate worker thread.
 */
package com.norrotra.qpose;

final class ChipReaderInitThread extends Thread {
	final ChipCardFragment fragment;

	ChipReaderInitThread(ChipCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.listAdapter.initReader();
	}
}
