package com.norrotra.qpose.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.dspread.xpos.QPOSService;
import com.norrotra.qpose.R;
import com.norrotra.qpose.ResultCallback;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.util.PrefsUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.PaymentServer;

/** The QPOS reader as the screens drive it: QposConnectionManager over the reader stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QposReaderTest {

	/** A reader the stand-in server knows, and the chip card a test presents (its EMV data). */
	static final String READER = "88000000000000000005";
	static final String CHIP = "5A0862170012345678905F24032612315F34010157116217001234567890D2612201000001230F"
			+ "9F260811223344556677889F2701809F3602000195050000000000" + "82027C00";

	/** A trade screen: it only keeps what the reader layer hands it. */
	public static class Screen extends Activity implements ResultCallback {
		final List<Message> results = new ArrayList<Message>();

		@Override
		public void onResult(Message msg) {
			Message copy = new Message();
			copy.copyFrom(msg);
			results.add(copy);
		}
	}

	Screen screen;
	QposConnectionManager manager = QposConnectionManager.getInstance();

	@Before
	public void setUp() {
		System.setProperty("qpos.id", READER);
		screen = Robolectric.buildActivity(Screen.class).setup().get();
	}

	/** Lets the reader's and the server's threads answer until the screen gets the message. */
	Message await(int what) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Message m : screen.results) {
				if (m.what == what) {
					screen.results.remove(m);
					return m;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no message " + what + "; got " + screen.results.size());
	}

	/** The screen's step for a reader already signed on: connect by audio, then wait for 1115. */
	void connectKnownReader() throws InterruptedException {
		PrefsUtil.putString(screen, "device_psam_no", READER);
		PrefsUtil.putBoolean(screen, "DH_SET", true);
		manager.connect(screen, 2);
		await(1115);
	}

	@Test
	public void knownReaderConnectsAndIsReadyForTheCard() throws Exception {
		connectKnownReader();
		assertTrue(screen.results.isEmpty());
	}

	@Test
	public void newBluetoothReaderSignsOnAndTakesTheWorkKeys() throws Exception {
		PaymentServer.start();
		AppConfig.telNo = "13800138000";
		PrefsUtil.putString(screen, "device_psam_no", "");
		PrefsUtil.putString(screen, "BLUE_ADDRESS", "00:11:22:33:44:55");
		manager.connect(screen, 1);
		await(1115);
		assertEquals(READER, PrefsUtil.getString(screen, "device_psam_no"));
		assertTrue(PrefsUtil.getBoolean(screen, "DH_SET", false));
	}

	@Test
	public void readerTheServerDoesNotKnowIsRefused() throws Exception {
		PaymentServer.start();
		AppConfig.telNo = "13800138000";
		System.setProperty("qpos.id", "88000000000000000099");
		PrefsUtil.putBoolean(screen, "DH_SET", true);
		manager.connect(screen, 2);
		await(1120);
		assertFalse(PrefsUtil.getBoolean(screen, "DH_SET", true));
		assertTrue(screen.results.isEmpty());
	}

	@Test
	public void swipedCardReachesTheScreen() throws Exception {
		connectKnownReader();
		manager.startTrade(screen, "1234", 1);
		QPOSService.swipeCard("6222021234567890123=25121010000012345678", "123456");
		Bundle card = await(1116).getData();
		assertEquals("622202*********0123", card.getString("cardNum"));
		assertEquals(1, card.getInt("cardType"));
		assertFalse(card.getString("track").isEmpty());
		assertEquals(16, card.getString("pin").length());
	}

	@Test
	public void chipCardDataAndIcDataReachTheScreen() throws Exception {
		connectKnownReader();
		manager.startTrade(screen, "1234", 1);
		QPOSService.insertCard(CHIP, "");
		Bundle card = await(1116).getData();
		assertEquals("621700******7890", card.getString("cardNum"));
		assertEquals(2, card.getInt("cardType"));
		String data55 = card.getString("data55");
		assertTrue(data55, data55.startsWith("2612==01=="));
		assertTrue(data55, data55.contains("9F26081122334455667788") && data55.contains("9F0206000000001234"));
		assertFalse(data55, data55.contains("5A08"));

		manager.sendOnlineResult("");
		String batch = await(1118).getData().getString("data55");
		assertTrue(batch, batch.contains("9F2608") && batch.endsWith("8A023030"));
	}

	@Test
	public void readerTimeoutReachesTheScreenAsAnError() throws Exception {
		connectKnownReader();
		manager.startTrade(screen, "1234", 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertNotNull(await(1120));
		assertEquals(screen.getString(R.string.device_no_response), ShadowToast.getTextOfLatestToast());
	}
}
