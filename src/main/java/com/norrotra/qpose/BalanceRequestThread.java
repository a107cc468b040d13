package com.norrotra.qpose;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import com.norrotra.qpose.util.AesUtils;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;

final class BalanceRequestThread extends Thread {
	final CardPaymentFragment fragment;

	BalanceRequestThread(CardPaymentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		String sign = "";
		this.fragment.inputOne = AppUtils.getCardData().getAmount();
		String track = AppUtils.getCardData().getTrack();
		this.fragment.inputTwo = AppUtils.getCardData().getPsamNo();
		this.fragment.counter = AppUtils.getUserInfo().getPosSn();
		this.fragment.tempTextOne = AppUtils.getUserInfo().telNo;
		this.fragment.tempTextTwo = AppUtils.getUserInfo().getPosSn();
		String password = "";

		try {
			password = AesUtils.encrypt(this.fragment.passwordView.getText().toString().trim(), "PIN_KEY_PLACEHOLDER");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			sign = AppUtils.md5Hex(new StringBuilder(String.valueOf(track)).append(this.fragment.inputTwo).append(this.fragment.counter).append(password)
					.append(this.fragment.tempTextOne).append(this.fragment.tempTextTwo).toString());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		Map hashMap = new HashMap();
		hashMap.put("deviceType", "11");
		hashMap.put("track", track);
		hashMap.put("psamNo", this.fragment.inputTwo);
		hashMap.put("posSn", this.fragment.counter);
		hashMap.put("pin", URLEncoder.encode(password));
		hashMap.put("telNo", this.fragment.tempTextOne);
		hashMap.put("data55", AppUtils.getCardData().getData55());
		hashMap.put("signature", sign);
		HttpUtil.sendRequest(HttpUtil.buildUrl("http://posp.payment.example:9067/service2/getbalance.htm", hashMap), this.fragment, 1016);
	}
}
