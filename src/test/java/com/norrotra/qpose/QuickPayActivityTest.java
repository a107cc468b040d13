package com.norrotra.qpose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.CardSession;
import com.norrotra.qpose.util.AppUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class QuickPayActivityTest {
	static final String CARD = "6217001234567890";
	PaymentServer server;
	QuickPayActivity activity;

	/** Logged in, and the collect tab's quick-pay button pressed for 12.00. */
	@Before
	public void open() {
		server = PaymentServer.start();
		AppConfig.telNo = "13800138000";
		AppUtils.getUserInfo().setPosSn("1");
		CardSession.reset();
		CardSession.getInstance().setTrack1("12.00");
		CardSession.getInstance().setAmountText("1");
		activity = Robolectric.buildActivity(QuickPayActivity.class).setup().get();
	}

	static void await(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(what, done.getAsBoolean());
	}

	Fragment page() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	void type(int id, String text) {
		((EditText) page().getView().findViewById(id)).setText(text);
	}

	void click(int id) {
		page().getView().findViewById(id).performClick();
	}

	@Test
	public void payingWithTheCardDataTheServerAsksForIsStoredAsATrade() throws Exception {
		BigDecimal balance = server.balance(CARD);
		type(R.id.et_quick_one_card, CARD);
		click(R.id.btn_quick_one_sure);
		await("card data asked", () -> page() instanceof QuickPayFragment);
		QuickPayFragment data = (QuickPayFragment) page();
		// A debit card: the holder's name, ID number and ID type, no expiry or CVV.
		assertEquals(android.view.View.GONE, data.layoutRows[0].getVisibility());
		assertEquals(android.view.View.VISIBLE, data.layoutRows[2].getVisibility());
		type(R.id.et_quick_two_name, server.card(CARD).get("holder"));
		type(R.id.et_quick_two_idcard, "11010119900101123X");
		click(R.id.btn_quick_two_sure);
		await("phone page", () -> page() instanceof QuickPayThreeFragment);

		type(R.id.et_quick_three_phone, "13912345678");
		click(R.id.btn_quick_three_code);
		await("code sent", () -> !server.messages().isEmpty());
		type(R.id.et_quick_three_code, server.messages().get(server.messages().size() - 1).get("code"));
		int trades = server.trades().size();
		click(R.id.btn_quick_three_sure);
		await("result page", () -> page() instanceof PayResultFragment);
		assertEquals("支付成功", ((TextView) page().getView().findViewById(R.id.tv_congratulations)).getText().toString());

		List<Map<String, String>> all = server.trades();
		assertEquals(trades + 1, all.size());
		Map<String, String> trade = all.get(trades);
		assertEquals("qpay", trade.get("type"));
		assertEquals("12.00", trade.get("amount"));
		assertEquals(CARD, trade.get("cardNo"));
		assertEquals(balance.subtract(new BigDecimal("12.00")), server.balance(CARD));
	}

	@Test
	public void anEmptyCardNumberIsRefusedBeforeAnyRequest() throws Exception {
		click(R.id.btn_quick_one_sure);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("卡号不能为空", ((EditText) page().getView().findViewById(R.id.et_quick_one_card)).getError());
		assertTrue(page() instanceof QuickPayOneFragment);
		assertNull(CardSession.getInstance().getTrack2());
	}
}
