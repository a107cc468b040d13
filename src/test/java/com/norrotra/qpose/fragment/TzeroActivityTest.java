package com.norrotra.qpose.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.qpose.R;
import com.norrotra.qpose.SettlementActivity;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.BatchRecord;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class TzeroActivityTest {
	static final String TEL = "13800138000";
	PaymentServer server;

	@Before
	public void loggedIn() {
		server = PaymentServer.start();
		AppConfig.telNo = TEL;
		AppUtils.getUserInfo().setPosSn("1");
	}

	static void await(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(what, done.getAsBoolean());
	}

	static T0ThreeFragment open(int mode) {
		AppUtils.getUserInfo().setSettleMode(mode);
		TzeroActivity activity = Robolectric.buildActivity(TzeroActivity.class).setup().get();
		return (T0ThreeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	@Test
	public void switchingTheSettlementModeIsStoredAndShown() throws Exception {
		int before = Integer.parseInt(server.merchant(TEL).get("settleMode"));
		T0ThreeFragment fragment = open(before);
		fragment.rightButton.performClick();
		String after = before == 2 ? "1" : "2";
		await("mode stored", () -> server.merchant(TEL).get("settleMode").equals(after));
		await("mode shown", () -> fragment.modelView.getText().toString().equals(after.equals("1") ? "自动结算" : "手工结算"));
		assertEquals(Integer.parseInt(after), AppUtils.getUserInfo().getSettleMode());
	}

	@Test
	public void aMerchantWithoutT0IsShownTheOfferAndOpeningItShowsTheResult() throws Exception {
		AppUtils.getUserInfo().setSettleMode(0);
		TzeroActivity activity = Robolectric.buildActivity(TzeroActivity.class,
				new android.content.Intent().putExtra("step", 0)).setup().get();
		T0OneFragment offer = (T0OneFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		await("checkorg shown", () -> offer.rootLayout.getVisibility() == android.view.View.VISIBLE);
		assertEquals("T+0: 当日交易可提现", offer.briefView.getText().toString());
		offer.sureButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ResultFragment result = (ResultFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		assertEquals("购买成功", result.congratsText.getText().toString());
	}

	@Test
	public void aWithdrawnTradeIsSettledOnceAndShownInTheSettlements() throws Exception {
		Map<String, String> pay = new HashMap<String, String>();
		pay.put("deviceType", "11");
		pay.put("amount", "23.45");
		pay.put("track", "6222021234567890123=2512");
		pay.put("psamNo", "88000000000000000001");
		pay.put("pin", "123456");
		pay.put("telNo", TEL);
		String tradeId;
		try (InputStream in = new URL(HttpUtil.buildUrl("http://posp.example:9067/service2/mpay.htm", pay)).openStream()) {
			tradeId = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getString("tradeId");
		}

		T0ThreeFragment fragment = open(2);
		await("trade listed", () -> row(fragment, tradeId) >= 0);
		int settled = server.settlements().size();
		Adapter adapter = fragment.listView.getAdapter();
		int position = row(fragment, tradeId);
		adapter.getView(position + fragment.listView.getHeaderViewsCount(), null, fragment.listView)
				.findViewById(R.id.btn_delete).performClick();
		await("withdrawal stored", () -> server.settlements().size() == settled + 1);
		assertEquals(tradeId, server.settlements().get(settled).get("tradeId"));
		await("list refreshed", () -> row(fragment, tradeId) < 0);

		fragment.withdraw(tradeId);
		await("second refused", () -> "该交易不能提现".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(settled + 1, server.settlements().size());

		// No device_psam_no stored (a BLE reader keeps none): the merchant's settlements all the same.
		SettlementActivity settlements = Robolectric.buildActivity(SettlementActivity.class).setup().get();
		ListView list = (ListView) settlements.findViewById(R.id.list_settlement);
		await("settlement shown", () -> list.getAdapter().getCount() > 0);
		assertEquals("￥23.45", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.tv_settlement_amount)).getText().toString());
	}

	static int row(T0ThreeFragment fragment, String tradeId) {
		for (int i = 0; i < fragment.records.size(); i++) {
			if (((BatchRecord) fragment.records.get(i)).getTradeId().equals(tradeId)) {
				return i;
			}
		}
		return -1;
	}
}
