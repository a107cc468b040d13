package com.norrotra.qpose;

/** 信用卡还款 from CardPaymentFragment: creditcardrepayment to the bank in the extras. */
final class CreditCardRepaymentThread extends Thread {
	final CardPaymentFragment fragment;

	CreditCardRepaymentThread(CardPaymentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		CardRequests.sendToCard(fragment, "creditcardrepayment", 1088, "bankCode");
	}
}
