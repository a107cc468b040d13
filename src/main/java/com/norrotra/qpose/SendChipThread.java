/*
 * Starts the chip read by passing chipData and mode 1 to listAdapter.startSwipe on another thread.
 */
package com.norrotra.qpose;

final class SendChipThread extends Thread {
	final ChipCardFragment fragment;

	SendChipThread(ChipCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.listAdapter.startSwipe(this.fragment.chipData, 1);
	}
}
