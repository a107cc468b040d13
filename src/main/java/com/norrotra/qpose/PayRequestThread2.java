package com.norrotra.qpose;

import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.CardSession;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 快捷支付: pays the amount with the card number and the card data the earlier pages took, and the
 * check code sent to the phone. The card data go under the names of qpay/getcheckdata's reply.
 */
final class PayRequestThread2 extends Thread {
	final QuickPayThreeFragment fragment;

	PayRequestThread2(QuickPayThreeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		CardSession session = CardSession.getInstance();
		String telNo = AppConfig.telNo;
		String amount = session.getAmount();
		String pan = session.getCardNo();
		String mobile = session.getMobile();
		String checkCode = fragment.codeEdit.getText().toString().trim();
		String signature = "";
		try {
			signature = AppUtils.md5Hex(telNo + amount + pan + mobile + checkCode + AppUtils.getUserInfo().getPosSn());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("telNo", telNo);
		params.put("amount", amount);
		params.put("pan", pan);
		params.put("expiredDate", session.getExpiry());
		params.put("cvv", session.getCvv());
		params.put("cardHolderName", URLEncoder.encode(session.getCardholderName()));
		params.put("cardHolderId", session.getIdNo());
		params.put("idCardType", session.getIdCardType());
		params.put("mobile", mobile);
		params.put("checkCode", checkCode);
		params.put("type", session.getPayType());
		if ("3".equals(session.getPayType())) { // the shop's: the order on its page
			params.put("orderId", AppUtils.getShippingInfo().getOrderNo());
		}
		params.put("signature", signature);
		HttpUtil.sendRequest(HttpUtil.buildUrl("http://pay-gateway.example:9067/service2/qpay/pay.htm", params),
				fragment, 1008);
	}
}
