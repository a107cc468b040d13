package com.norrotra.qpose;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import com.norrotra.qpose.util.AppUtils;

/** 信用卡还款 from CardPaymentFragment: the extras (name 0, phone 1, fee 2, bank 4), creditcardrepayment. */
final class CreditCardRepaymentThread extends Thread {
	final CardPaymentFragment fragment;

	CreditCardRepaymentThread(CardPaymentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		String name = (String) AppUtils.getCardData().getExtras().get(0);
		String tel = (String) AppUtils.getCardData().getExtras().get(1);
		String fee = (String) AppUtils.getCardData().getExtras().get(2);
		String bankCode = (String) AppUtils.getCardData().getExtras().get(4);
		String amount = AppUtils.getCardData().getAmount();
		Map<String, String> params = new HashMap<String, String>();
		params.put("asn", tel);
		params.put("name", URLEncoder.encode(name));
		params.put("amount", amount);
		params.put("fee", fee);
		params.put("bankCode", bankCode);
		CardRequests.send(fragment, "creditcardrepayment", 1088, params, tel + amount + name + fee + bankCode);
	}
}
