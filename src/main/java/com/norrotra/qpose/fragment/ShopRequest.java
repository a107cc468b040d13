package com.norrotra.qpose.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Message;

import com.norrotra.qpose.R;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.StringUtils;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The POS shop's requests: shop/<path>.htm with telNo and the given name/value pairs, signed by md5
 * of the values in that order followed by the posSn.
 */
public final class ShopRequest {

	static final String URL = "http://posp.server.example:9067/service2/shop/";

	public static void send(String path, HttpUtil.HttpCallback callback, int what, String... pairs) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		StringBuilder signed = new StringBuilder(AppConfig.telNo);
		map.put("telNo", AppConfig.telNo);
		for (int i = 0; i < pairs.length; i += 2) {
			signed.append(pairs[i + 1]);
			map.put(pairs[i], URLEncoder.encode(pairs[i + 1]));
		}
		try {
			map.put("signature", AppUtils.md5Hex(signed + AppUtils.getUserInfo().getPosSn()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtil.sendRequest(HttpUtil.buildUrl(URL + path + ".htm", map), callback, what);
	}

	/** The reply's body; null after telling of a failed request (no network or no answer). */
	public static String body(Context context, Message msg) {
		HttpResponse response = (HttpResponse) msg.obj;
		if (response != null && !StringUtils.isEmpty(response.getBody())) {
			return response.getBody();
		}
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cManager.getActiveNetworkInfo() == null || !cManager.getActiveNetworkInfo().isAvailable()) {
			AppUtils.showToast(context, context.getResources().getString(R.string.web_error));
		} else {
			AppUtils.showToast(context, context.getResources().getString(R.string.request_error));
		}
		return null;
	}

	/** Tells of a reply a parser could not read (null) or that refused (respCode not "00"); false then. */
	public static boolean ok(Context context, Map map) {
		if (map == null || map.isEmpty()) {
			AppUtils.showToast(context, context.getResources().getString(R.string.request_error));
			return false;
		}
		if (!"00".equals(map.get("respCode"))) {
			AppUtils.showToast(context, (String) map.get("msg"));
			return false;
		}
		return true;
	}
}
