package com.norrotra.qpose;

import java.util.HashMap;
import java.util.Map;

import com.norrotra.qpose.util.AppUtils;

/** 充值 from CardPaymentFragment: the phone (extras 0) and face value (extras 1), paid amount; charge. */
final class ChargeThread extends Thread {
	final CardPaymentFragment fragment;

	ChargeThread(CardPaymentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		String tel = (String) AppUtils.getCardData().getExtras().get(0);
		String amount = (String) AppUtils.getCardData().getExtras().get(1);
		String realAmount = AppUtils.getCardData().getAmount();
		Map<String, String> params = new HashMap<String, String>();
		params.put("topupTelNo", tel);
		params.put("amount", amount);
		params.put("realAmount", realAmount);
		CardRequests.send(fragment, "charge", 1089, params, tel + amount + realAmount);
	}
}
