/*
 * Sends a payment request on a worker thread. It fills the fragment's amount, PSAM number, POS
 * serial and phone fields from the shared card and user data, encrypts the PIN with AesUtils, and
 * signs the values with an MD5 hex digest. The request then goes to HttpUtil.sendRequest with
 * request code 1008.
 */
package com.norrotra.qpose;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import com.norrotra.qpose.util.AesUtils;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;

final class PayRequestThread extends Thread {
	final CardPaymentFragment fragment;

	PayRequestThread(CardPaymentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		String sign = "";
		this.fragment.amount = AppUtils.getCardData().getAmount();
		String track = AppUtils.getCardData().getTrack();
		this.fragment.psamNo = AppUtils.getCardData().getPsamNo();
		this.fragment.posSn = AppUtils.getUserInfo().getPosSn();
		this.fragment.telNo = AppUtils.getUserInfo().telNo;
		this.fragment.signPosSn = AppUtils.getUserInfo().getPosSn();
		String password = "";

		try {
			// If encryption throws, password stays empty and is both signed and sent.
			password = AesUtils.encrypt(this.fragment.passwordView.getText().toString().trim(), "PIN_KEY_PLACEHOLDER");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The builder is seeded with sign, which is still empty here. The digest input is
			// therefore amount, track, psamNo, posSn, encrypted PIN, telNo and signPosSn.
			StringBuilder append = new StringBuilder(String.valueOf(sign)).append(this.fragment.amount).append(track);
			StringBuilder innerAppend = append.append(fragment.psamNo).append(fragment.posSn).append(password);
			StringBuilder stringBuffer = innerAppend.append(fragment.telNo).append(fragment.signPosSn);
			// If hashing throws, sign stays empty and is sent as the signature parameter.
			sign = AppUtils.md5Hex(stringBuffer.toString());
		} catch (NoSuchAlgorithmException e2) {
			e2.printStackTrace();
		} catch (UnsupportedEncodingException e3) {
			e3.printStackTrace();
		}
		Map hashMap = new HashMap();
		hashMap.put("deviceType", "11");
		// billNo is always sent as an empty value.
		hashMap.put("billNo", "");
		hashMap.put("amount", this.fragment.amount);
		hashMap.put("track", track);
		hashMap.put("psamNo", this.fragment.psamNo);
		hashMap.put("posSn", this.fragment.posSn);
		// Only the query value is URL-encoded, after signing.
		hashMap.put("pin", URLEncoder.encode(password));
		hashMap.put("telNo", this.fragment.telNo);
		hashMap.put("data55", AppUtils.getCardData().getData55());
		hashMap.put("signature", sign);
		HttpUtil.sendRequest(HttpUtil.buildUrl("http://posp.payment.example:9067/service2/mpay.htm", hashMap), this.fragment, 1008);
	}
}
