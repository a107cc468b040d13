package com.norrotra.qpose;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import com.norrotra.qpose.util.AesUtils;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;

/**
 * The card requests of CardPaymentFragment (reader type 11) past pay, revoke and balance: the
 * fields every one carries (as PayRequestThread fills them), signed as data.md §2.1 says.
 */
final class CardRequests {

	/**
	 * A transfer or a repayment to the card in the trade's extras (name 0, phone 1, fee 2, and at 4
	 * the field sent as target: the card number or the bank code).
	 */
	static void sendToCard(CardPaymentFragment fragment, String path, int what, String target) {
		String name = (String) AppUtils.getCardData().getExtras().get(0);
		String tel = (String) AppUtils.getCardData().getExtras().get(1);
		String fee = (String) AppUtils.getCardData().getExtras().get(2);
		String targetValue = (String) AppUtils.getCardData().getExtras().get(4);
		String amount = AppUtils.getCardData().getAmount();
		Map<String, String> params = new HashMap<String, String>();
		params.put("asn", tel);
		params.put("name", URLEncoder.encode(name));
		params.put("amount", amount);
		params.put("fee", fee);
		params.put(target, targetValue);
		send(fragment, path, what, params, tel + amount + name + fee + targetValue);
	}

	/** Adds the card, PIN and terminal fields to params, signs sign + those fields, and sends. */
	static void send(CardPaymentFragment fragment, String path, int what, Map<String, String> params, String sign) {
		fragment.amount = AppUtils.getCardData().getAmount();
		fragment.psamNo = AppUtils.getCardData().getPsamNo();
		fragment.posSn = AppUtils.getUserInfo().getPosSn();
		fragment.telNo = AppUtils.getUserInfo().telNo;
		fragment.signPosSn = AppUtils.getUserInfo().getPosSn();
		String track = AppUtils.getCardData().getTrack();
		String data55 = AppUtils.getCardData().getData55();
		String pin = "";
		String signature = "";
		try {
			pin = AesUtils.encrypt(fragment.passwordView.getText().toString().trim(), "11111111");
			signature = AppUtils.md5Hex(fragment.telNo + sign + track + pin + fragment.psamNo
					+ fragment.posSn + "11" + data55 + fragment.signPosSn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("deviceType", "11");
		params.put("track", track);
		params.put("psamNo", fragment.psamNo);
		params.put("posSn", fragment.posSn);
		params.put("pin", URLEncoder.encode(pin));
		params.put("telNo", fragment.telNo);
		params.put("data55", data55);
		params.put("signature", signature);
		HttpUtil.sendRequest(HttpUtil.buildUrl("http://posp.payment.example:9067/service2/" + path + ".htm", params), fragment, what);
	}
}
