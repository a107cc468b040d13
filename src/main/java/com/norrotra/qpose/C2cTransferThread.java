package com.norrotra.qpose;

/** 转账 from CardPaymentFragment: c2ctransfer to the card in the transfer extras. */
final class C2cTransferThread extends Thread {
	final CardPaymentFragment fragment;

	C2cTransferThread(CardPaymentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		CardRequests.sendToCard(fragment, "c2ctransfer", 1087, "inTelNo");
	}
}
