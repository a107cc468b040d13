package com.norrotra.qpose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.dspread.xpos.QPOSService;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.fragment.DHPayActivity;
import com.norrotra.qpose.util.AppUtils;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import reader.ReaderDesk;
import server.PaymentServer;

/** Card payments through each reader family: card, PIN, the trade on the server, the result. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	static final String PAN = "6222021234567890123";
	static final String PSAM = "88000000000000000001";
	PaymentServer server;

	@Before
	public void signedIn() {
		server = PaymentServer.start();
		AppConfig.telNo = "13800138000";
		AppUtils.getUserInfo().setPosSn("1");
	}

	/** Runs the main looper until the condition holds (at most 8 s). */
	static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 8000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Keys the PIN on the app's shuffled keypad and confirms. */
	static void typePin(Activity activity, String pin) {
		int[] keys = { R.id.btn_keyboard_0, R.id.btn_keyboard_1, R.id.btn_keyboard_2, R.id.btn_keyboard_3,
				R.id.btn_keyboard_4, R.id.btn_keyboard_5, R.id.btn_keyboard_6, R.id.btn_keyboard_7,
				R.id.btn_keyboard_8, R.id.btn_keyboard_9 };
		for (char digit : pin.toCharArray()) {
			for (int id : keys) {
				Button key = (Button) activity.findViewById(id);
				if (key.getText().toString().equals(String.valueOf(digit))) {
					key.performClick();
					break;
				}
			}
		}
		activity.findViewById(R.id.btn_card_sure).performClick();
	}

	Map<String, String> lastTrade() {
		return server.trades().get(server.trades().size() - 1);
	}

	/** Reader types 5/52: the QPOS of QposConnectionManager reads a swiped card, the PIN is keyed in the app. */
	@Test
	public void dspreadSwipePaysAndReturnsTheTrade() throws Exception {
		System.setProperty("qpos.id", PSAM);
		QPOSService.swipeCard(PAN + "=25122010000012345", null);
		Intent intent = new Intent().putExtra("step_key", 0).putExtra("amount", "12.34").putExtra("tradeType", 0);
		final DHPayActivity pay = Robolectric.buildActivity(DHPayActivity.class, intent).setup().get();
		await(() -> pay.findViewById(R.id.btn_card_sure) != null);
		typePin(pay, "123456");
		await(() -> pay.isFinishing());

		Intent result = shadowOf(pay).getResultIntent();
		assertEquals(1059, shadowOf(pay).getResultCode());
		assertEquals(1011, result.getFlags());
		Map<String, String> trade = server.trade(result.getStringExtra("tradeId"));
		assertEquals(PAN, trade.get("cardNo"));
		assertEquals("12.34", trade.get("amount"));
		assertEquals("12.34", result.getStringExtra("amount"));
	}

	/** Reader type 11: NewPayActivity's CSwiper reads the swiped card, its KSN is the terminal. */
	@Test
	public void newPaySwipePaysUnderTheReadersTerminal() throws Exception {
		ReaderDesk.plug("88000000000000000002");
		ReaderDesk.present(new ReaderDesk.Card(PAN, PAN + "=25122010000012345", "", null));
		Intent intent = new Intent().putExtra("step_key", 0).putExtra("amount", "20.00").putExtra("tradeType", 0);
		final NewPayActivity pay = Robolectric.buildActivity(NewPayActivity.class, intent).setup().get();
		await(() -> pay.findViewById(R.id.btn_card_sure) != null);
		typePin(pay, "123456");
		await(() -> pay.isFinishing());

		Intent result = shadowOf(pay).getResultIntent();
		assertEquals(1011, result.getFlags());
		Map<String, String> trade = server.trade(result.getStringExtra("tradeId"));
		assertEquals(PAN, trade.get("cardNo"));
		assertEquals("20.00", trade.get("amount"));
		assertEquals("88000000000000000002", trade.get("psamNo"));
	}

	/** Reader type 3: AiPayActivity's CSwiper audio reader reads the swiped card, PosPaymentFragment pays. */
	@Test
	public void cswiperSwipePaysThroughAiPay() throws Exception {
		ReaderDesk.plug("88000000000000000003");
		ReaderDesk.present(new ReaderDesk.Card(PAN, PAN + "=25122010000012345", "", null));
		Intent intent = new Intent().putExtra("step_key", 0).putExtra("amount", "30.00").putExtra("AITYPE", 0);
		final AiPayActivity pay = Robolectric.buildActivity(AiPayActivity.class, intent).setup().get();
		await(() -> pay.findViewById(R.id.btn_card_sure) != null);
		typePin(pay, "123456");
		await(() -> pay.isFinishing());

		Intent result = shadowOf(pay).getResultIntent();
		assertEquals(1011, result.getFlags());
		Map<String, String> trade = server.trade(result.getStringExtra("tradeId"));
		assertEquals(PAN, trade.get("cardNo"));
		assertEquals("30.00", trade.get("amount"));
		assertEquals("88000000000000000003", trade.get("psamNo"));
	}
}
