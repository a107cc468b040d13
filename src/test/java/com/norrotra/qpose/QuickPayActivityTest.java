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
		CardSession.getInstance().setAmount("12.00");
		CardSession.getInstance().setPayType("1");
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

	static Fragment page(QuickPayActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	Fragment page() {
		return page(activity);
	}

	static void type(QuickPayActivity activity, int id, String text) {
		((EditText) page(activity).getView().findViewById(id)).setText(text);
	}

	static void click(QuickPayActivity activity, int id) {
		page(activity).getView().findViewById(id).performClick();
	}

	/** Pays on the quick-pay pages with a debit card and a check code texted to the payer's phone. */
	public static void payByDebitCard(QuickPayActivity activity, PaymentServer server, String card) throws Exception {
		type(activity, R.id.et_quick_one_card, card);
		click(activity, R.id.btn_quick_one_sure);
		await("card data asked", () -> page(activity) instanceof QuickPayFragment);
		QuickPayFragment data = (QuickPayFragment) page(activity);
		// A debit card: the holder's name, ID number and ID type, no expiry or CVV.
		assertEquals(android.view.View.GONE, data.layoutRows[0].getVisibility());
		assertEquals(android.view.View.VISIBLE, data.layoutRows[2].getVisibility());
		type(activity, R.id.et_quick_two_name, server.card(card).get("holder"));
		type(activity, R.id.et_quick_two_idcard, "11010119900101123X");
		click(activity, R.id.btn_quick_two_sure);
		await("phone page", () -> page(activity) instanceof QuickPayThreeFragment);

		type(activity, R.id.et_quick_three_phone, "13912345678");
		click(activity, R.id.btn_quick_three_code);
		await("code sent", () -> !server.messages().isEmpty());
		type(activity, R.id.et_quick_three_code, server.messages().get(server.messages().size() - 1).get("code"));
		click(activity, R.id.btn_quick_three_sure);
	}

	@Test
	public void payingWithTheCardDataTheServerAsksForIsStoredAsATrade() throws Exception {
		BigDecimal balance = server.balance(CARD);
		int trades = server.trades().size();
		payByDebitCard(activity, server, CARD);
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
		click(activity, R.id.btn_quick_one_sure);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("卡号不能为空", ((EditText) page().getView().findViewById(R.id.et_quick_one_card)).getError());
		assertTrue(page() instanceof QuickPayOneFragment);
		assertNull(CardSession.getInstance().getCardNo());
	}
}
