package com.norrotra.qpose;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import com.norrotra.qpose.util.AppUtils;

/** 转账 from CardPaymentFragment: the transfer extras (name 0, phone 1, fee 2, card 4), c2ctransfer. */
final class C2cTransferThread extends Thread {
	final CardPaymentFragment fragment;

	C2cTransferThread(CardPaymentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		String name = (String) AppUtils.getCardData().getExtras().get(0);
		String tel = (String) AppUtils.getCardData().getExtras().get(1);
		String fee = (String) AppUtils.getCardData().getExtras().get(2);
		String toCardNo = (String) AppUtils.getCardData().getExtras().get(4);
		String amount = AppUtils.getCardData().getAmount();
		Map<String, String> params = new HashMap<String, String>();
		params.put("asn", tel);
		params.put("name", URLEncoder.encode(name));
		params.put("amount", amount);
		params.put("fee", fee);
		params.put("inTelNo", toCardNo);
		CardRequests.send(fragment, "c2ctransfer", 1087, params, tel + amount + name + fee + toCardNo);
	}
}
