package com.norrotra.qpose;

import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取通知列表: one page of the merchant's notices; the reply goes to NoticeActivity's uiHandler
 * with what = index (1 refresh, 2 load more).
 */
final class NoticeListThread extends Thread {
	final NoticeActivity activity;
	final String pageNo;
	final int index;

	NoticeListThread(NoticeActivity activity, String pageNo, int index) {
		this.activity = activity;
		this.pageNo = pageNo;
		this.index = index;
	}

	@Override
	public final void run() {
		String md5 = null;
		try {
			md5 = AppUtils.md5Hex(AppConfig.telNo + pageNo + AppUtils.getUserInfo().getPosSn());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("telNo", AppConfig.telNo);
		map.put("pageNo", pageNo);
		map.put("signature", md5);
		String url = HttpUtil.buildUrl("http://pos.payment.example:9067/service2/getnoticelist.htm", map);
		HttpUtil.sendRequest(url, (HttpUtil.HttpCallback) activity.uiHandler, index);
	}
}
