package com.norrotra.qpose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dspread.xpos.QPOSService;
import com.elvotro.cswiper4.CSwiper;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.device.QposConnectionManager;
import com.norrotra.qpose.fragment.DHBluePayActivity;
import com.norrotra.qpose.fragment.DHPayActivity;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.PrefsUtil;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import reader.QposReader;
import reader.ReaderDesk;
import server.PaymentServer;

/** Card payments through each reader family: card, PIN, the trade on the server, the result. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	static final String PAN = "6222021234567890123";
	static final String PSAM = "88000000000000000001";
	static final String CHIP = "5A0862170012345678905F24032612315F34010157116217001234567890D2612201000001230F"
			+ "9F260811223344556677889F2701809F3602000195050000000000" + "82027C00";
	PaymentServer server;

	@Before
	public void signedIn() {
		server = PaymentServer.start();
		// an earlier screen's QPOS session ends, as when that screen closes
		QposConnectionManager.getInstance().release();
		qposOff();
		AppConfig.telNo = "13800138000";
		AppUtils.getUserInfo().setPosSn("1");
	}

	/** The app starts anew: a QPOS link (type 2) an earlier test left is gone. */
	static void qposOff() {
		if (PosConnectFragment.qposHelper != null) {
			PosConnectFragment.qposHelper.destroy();
		}
	}

	/** Runs the main looper until the condition holds (at most 20 s). */
	static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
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

		signAndSendReceipt(new Intent().putExtras(result), "12.34");
	}

	/** The card holder signs, the receipt goes by e-mail for the trade, the closing screen closes the pay steps. */
	void signAndSendReceipt(Intent signIntent, String amount) throws Exception {
		PayStep_1_Activity sign = Robolectric.buildActivity(PayStep_1_Activity.class, signIntent).setup().get();
		assertTrue(((TextView) sign.findViewById(R.id.sign_amount)).getText().toString().endsWith(amount));
		View pad = sign.findViewById(R.id.sign_view);
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 80, 60, 0));
		sign.findViewById(R.id.right_btn).performClick();
		assertTrue(sign.signFragment.photo.length() > 0);
		Intent step2 = shadowOf(sign).getNextStartedActivity();
		assertEquals(PayStep_2_Activity.class.getName(), step2.getComponent().getClassName());
		PayStep_2_Activity receipt = Robolectric.buildActivity(PayStep_2_Activity.class, step2).setup().get();
		((EditText) receipt.findViewById(R.id.email_no)).setText("buyer@shop.example");
		receipt.findViewById(R.id.send).performClick();
		await(() -> shadowOf(receipt).peekNextStartedActivity() != null);
		String tradeId = signIntent.getStringExtra("tradeId");
		assertEquals(amount, server.trade(tradeId).get("amount"));
		assertEquals(tradeId, server.receipts().get(server.receipts().size() - 1).get("tradeId"));
		Intent step3 = shadowOf(receipt).getNextStartedActivity();
		assertEquals(PayStep_3_Activity.class.getName(), step3.getComponent().getClassName());
		PayStep_3_Activity done = Robolectric.buildActivity(PayStep_3_Activity.class, step3).setup().get();
		assertTrue(((TextView) done.findViewById(R.id.deal_cash)).getText().toString().contains(amount));
		assertEquals("商户：" + AppUtils.getUserInfo().getMerchantName(), ((TextView) done.findViewById(R.id.merchant)).getText().toString());
		done.findViewById(R.id.complement_btn).performClick();
		assertTrue(sign.isFinishing() && receipt.isFinishing() && done.isFinishing());
	}

	/** A card the server declines (no balance): its message is shown and the pay screen stays. */
	@Test
	public void declinedCardShowsTheServersMessage() throws Exception {
		System.setProperty("qpos.id", PSAM);
		QPOSService.swipeCard("4367421234567890=25122010000012345", null);
		Intent intent = new Intent().putExtra("step_key", 0).putExtra("amount", "5.00").putExtra("tradeType", 0);
		final DHPayActivity pay = Robolectric.buildActivity(DHPayActivity.class, intent).setup().get();
		await(() -> pay.findViewById(R.id.btn_card_sure) != null);
		int before = server.trades().size();
		typePin(pay, "246810");
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "余额不足".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals(before, server.trades().size());
		assertTrue(!pay.isFinishing());
	}

	/** A swiped card keyed in on the pay activity of a CSwiper reader, paid under the reader's terminal. */
	void swipePays(Class<? extends Activity> payActivity, String typeExtra, String psamNo, String amount)
			throws Exception {
		ReaderDesk.plug(psamNo);
		ReaderDesk.present(new ReaderDesk.Card(PAN, PAN + "=25122010000012345", "", null));
		Intent intent = new Intent().putExtra("step_key", 0).putExtra("amount", amount).putExtra(typeExtra, 0);
		final Activity pay = Robolectric.buildActivity(payActivity, intent).setup().get();
		await(() -> pay.findViewById(R.id.btn_card_sure) != null);
		typePin(pay, "123456");
		await(() -> pay.isFinishing());

		Intent result = shadowOf(pay).getResultIntent();
		assertEquals(1011, result.getFlags());
		Map<String, String> trade = server.trade(result.getStringExtra("tradeId"));
		assertEquals(PAN, trade.get("cardNo"));
		assertEquals(amount, trade.get("amount"));
		assertEquals(psamNo, trade.get("psamNo"));
	}

	/** Reader type 11: NewPayActivity's CSwiper reads the swiped card, its KSN is the terminal. */
	@Test
	public void newPaySwipePaysUnderTheReadersTerminal() throws Exception {
		swipePays(NewPayActivity.class, "tradeType", "88000000000000000002", "20.00");
	}

	/** The screen turned to landscape, as the phone does. */
	static void turn(ActivityController<?> screen) {
		Configuration turned = new Configuration(screen.get().getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		screen.configurationChange(turned);
	}

	/**
	 * A CSwiper pay screen turned while it waits for the card: the swipe pays. Rebuilt from its
	 * saved state, as after its process has gone, it asks for the card again.
	 */
	<T extends Activity> void turnedPayScreenPaysAndRebuilds(Class<T> payActivity, String typeExtra, String psamNo)
			throws Exception {
		ReaderDesk.plug(psamNo);
		Intent intent = new Intent().putExtra("step_key", 0).putExtra("amount", "30.00").putExtra(typeExtra, 0);
		ActivityController<T> screen = Robolectric.buildActivity(payActivity, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		turn(screen);
		Bundle saved = new Bundle();
		screen.saveInstanceState(saved);
		ReaderDesk.present(new ReaderDesk.Card(PAN, PAN + "=25122010000012345", "", null));
		T pay = screen.get();
		await(() -> pay.findViewById(R.id.btn_card_sure) != null);
		typePin(pay, "123456");
		await(() -> pay.isFinishing());
		assertEquals(1011, shadowOf(pay).getResultIntent().getFlags());

		T rebuilt = Robolectric.buildActivity(payActivity, intent).setup(saved).get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewGroup) rebuilt.findViewById(R.id.fragment_container)).getChildCount());
		// back: the reader stops waiting for the card
		rebuilt.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		await(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(frame -> frame.getClassName().equals(CSwiper.class.getName())));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cswiperPayScreensTurnedStillPayAndRebuildFromTheirSavedState() throws Exception {
		turnedPayScreenPaysAndRebuilds(AiPayActivity.class, "AITYPE", "88000000000000000003");
		turnedPayScreenPaysAndRebuilds(NewPayActivity.class, "tradeType", "88000000000000000002");
	}

	/** Reader type 3: AiPayActivity's CSwiper audio reader reads the swiped card, PosPaymentFragment pays. */
	@Test
	public void cswiperSwipePaysThroughAiPay() throws Exception {
		swipePays(AiPayActivity.class, "AITYPE", "88000000000000000003", "30.00");
	}

	/**
	 * Reader type 51 (刷卡器七): the first payment after the choice picks the paired reader and goes
	 * through, for a swiped card and for a chip card (its IC data reach the server).
	 */
	@Test
	public void bluetoothQposChipPaysAndUploadsTheIcData() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		TransferRepayTopupTest.pairQpos();
		System.setProperty("qpos.id", "88000000000000000004");
		QPOSService.swipeCard(PAN + "=25122010000012345", null);
		assertEquals(PAN, payWithReaderSeven(DialogInterface.BUTTON_POSITIVE, "123456").get("cardNo"));

		QPOSService.insertCard(CHIP, "");
		Map<String, String> trade = payWithReaderSeven(DialogInterface.BUTTON_NEGATIVE, "888888");
		assertEquals("6217001234567890", trade.get("cardNo"));
		assertEquals("19.99", trade.get("amount"));
		assertTrue(trade.get("icData").contains("9F2608"));
		// the amount the card signs, in cents
		assertTrue(trade.get("icData").contains("9F0206000000001999"));
		assertEquals("", PrefsUtil.getString(app, "ICBACK"));
	}

	/** A chip card refused on 刷卡器七: the reader has ended the card's trade, so the refusal's OK closes the pay screen. */
	@Test
	public void chipCardRefusedOnReaderSevenClosesThePayScreen() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		TransferRepayTopupTest.pairQpos();
		System.setProperty("qpos.id", "88000000000000000004");
		QPOSService.insertCard(CHIP, "");
		int before = server.trades().size();
		DHBluePayActivity pay = keyPinOnReaderSeven(readerSeven(), DialogInterface.BUTTON_NEGATIVE, "111111");
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "密码错,不要超过3次"
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(pay.isFinishing());
		assertEquals(1060, shadowOf(pay).getResultIntent().getFlags());
		assertEquals(before, server.trades().size());
	}

	/** Chooses 刷卡器七, types 19.99 on the collect tab, picks the card kind and the paired reader, pays, signs. */
	Map<String, String> payWithReaderSeven(int cardKind, String pin) throws Exception {
		MainActivity main = readerSeven();
		final DHBluePayActivity pay = keyPinOnReaderSeven(main, cardKind, pin);
		await(() -> pay.isFinishing());

		shadowOf(main).receiveResult(payment, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		Map<String, String> trade = lastTrade();
		assertEquals("19.99", trade.get("amount"));
		signAndSendReceipt(shadowOf(main).getNextStartedActivity(), "19.99");
		return trade;
	}

	/** The merchant chooses 刷卡器七 and logs in: the main screen, on the collect tab. */
	static MainActivity readerSeven() throws Exception {
		ReaderChoiceTest.readerScreen().getView().findViewById(R.id.linear_jupos7).performClick();
		((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main();
	}

	Intent payment;

	/** Types 19.99, picks the card kind and the paired reader on the pay screen it opens, and keys the PIN. */
	DHBluePayActivity keyPinOnReaderSeven(MainActivity main, int cardKind, String pin) throws Exception {
		pay(main, R.id.btn1, R.id.btn9, R.id.btn9, R.id.btn9);
		ShadowAlertDialog.getLatestAlertDialog().getButton(cardKind).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		payment = shadowOf(main).getNextStartedActivity();
		final DHBluePayActivity pay = Robolectric.buildActivity(DHBluePayActivity.class, payment).setup().get();
		assertEquals("请选择设备", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		await(() -> pay.findViewById(R.id.btn_card_sure) != null);
		typePin(pay, pin);
		return pay;
	}

	/** The seeded merchant logs in; the login opens the main screen, on the collect tab. */
	static MainActivity main() throws InterruptedException {
		LoginActivity login = RegistrationTest.logIn("13800138000", "123456");
		return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	static MainActivity collect(int readerType, int... keys) throws InterruptedException {
		PrefsUtil.putString(RuntimeEnvironment.getApplication(), "juposType", String.valueOf(readerType));
		MainActivity main = main();
		pay(main, keys);
		return main;
	}

	/** Types the amount on the collect tab's keys and presses 刷卡收款. */
	static void pay(MainActivity main, int... keys) {
		for (int key : keys) {
			main.findViewById(key).performClick();
		}
		main.findViewById(R.id.btnSubmit).performClick();
	}

	/** Whether the main screen has opened this screen (the next one it started). */
	static boolean opened(MainActivity main, Class<?> screen) {
		Intent next = shadowOf(main).peekNextStartedActivity();
		return next != null && screen.getName().equals(next.getComponent().getClassName());
	}

	@Test
	public void emptyAmountIsRefusedBeforeTheReaderStarts() throws Exception {
		MainActivity main = collect(5);
		assertEquals("输入金额", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).peekNextStartedActivity());
		assertEquals(null, main.collectFragment.connectionManager);
	}

	/** Ten million yuan typed and added: the total is shown and handed to the pay screen in plain digits. */
	@Test
	public void tenMillionTotalIsShownAndPaidInPlainDigits() throws Exception {
		PrefsUtil.putString(RuntimeEnvironment.getApplication(), "juposType", "11");
		MainActivity main = main();
		main.findViewById(R.id.btn1).performClick();
		for (int i = 0; i < 9; i++) {
			main.findViewById(R.id.btn0).performClick();
		}
		main.findViewById(R.id.btnAdd).performClick();
		assertEquals("10000000.00", ((TextView) main.findViewById(R.id.numTV)).getText().toString());
		pay(main);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("10000000.00", shadowOf(main).getNextStartedActivity().getStringExtra("amount"));
	}

	/** After an added item the typed amount may take the total up to the limit 99999999.99, not past it. */
	@Test
	public void typedAmountAfterAnItemMayReachTheLimit() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.btn5).performClick();
		for (int i = 0; i < 9; i++) {
			main.findViewById(R.id.btn0).performClick();
		}
		main.findViewById(R.id.btnAdd).performClick();
		main.findViewById(R.id.btn4).performClick();
		for (int i = 0; i < 10; i++) {
			main.findViewById(R.id.btn9).performClick();
		}
		assertEquals("49999999.99", ((TextView) main.findViewById(R.id.current_numTV)).getText().toString());
		assertEquals("99999999.99", ((TextView) main.findViewById(R.id.numTV)).getText().toString());
	}

	/**
	 * Reader type 0: the BLE reader reads card and PIN block; the collect tab pays and signs on,
	 * then pays again with the reader still connected.
	 */
	@Test
	public void bleReaderPaysTwiceFromTheCollectTab() throws Exception {
		ReaderDesk.plug("88000000000000000002");
		ReaderDesk.present(new ReaderDesk.Card(PAN, PAN + "=25122010000012345", "123456", null));
		final MainActivity main = collect(0, R.id.btn2, R.id.btn5, R.id.btn0, R.id.btn0);
		await(() -> opened(main, PayStep_1_Activity.class));
		Map<String, String> trade = lastTrade();
		assertEquals(PAN, trade.get("cardNo"));
		assertEquals("25.00", trade.get("amount"));
		assertEquals("88000000000000000002", trade.get("psamNo"));
		signAndSendReceipt(shadowOf(main).getNextStartedActivity(), "25.00");

		ReaderDesk.present(new ReaderDesk.Card(PAN, PAN + "=25122010000012345", "123456", null));
		pay(main, R.id.btn3, R.id.btn0, R.id.btn0);
		await(() -> opened(main, PayStep_1_Activity.class));
		assertEquals("3.00", lastTrade().get("amount"));
	}

	/** Reader type 5: the QPOS paired over Bluetooth, picked from the list, signs on; the collect tab pays and signs. */
	@Test
	public void dspreadPaysFromTheCollectTabAndSigns() throws Exception {
		System.setProperty("qpos.id", PSAM);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setBondedDevices(java.util.Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));
		QPOSService.swipeCard(PAN + "=25122010000012345", "123456");
		final MainActivity main = collect(5, R.id.btn4, R.id.btn5, R.id.btn0);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		await(() -> opened(main, PayStep_1_Activity.class));
		assertEquals(PAN, lastTrade().get("cardNo"));
		signAndSendReceipt(shadowOf(main).getNextStartedActivity(), "4.50");
	}

	/** Answers the connect-mode dialog: 蓝牙 (BUTTON_POSITIVE), then the reader its scan finds, or 音频. */
	static void connectQpos(int button) throws Exception {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "选择连接方式".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		if (button != AlertDialog.BUTTON_POSITIVE) {
			return;
		}
		ListView[] found = new ListView[1];
		await(() -> (found[0] = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.device_list)) != null
				&& found[0].getAdapter().getCount() > 0);
		found[0].performItemClick(found[0].getAdapter().getView(0, null, found[0]), 0, 0);
	}

	/**
	 * Reader type 2: the QPOS found over Bluetooth from the connect dialog, signed on with the key it
	 * holds; the collect tab pays. 刷卡器二 chosen again, it pays from the audio jack.
	 */
	@Test
	public void qposPaysOverBluetoothThenChosenAgainFromTheAudioJack() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		String terminal = "88000000000000000003";
		QposReader reader = new QposReader(terminal, server.terminal(terminal).get("tcKey"));
		reader.switchOn("00:11:22:AA:BB:CC");
		reader.present(PAN, PAN + "=25122010000012345", "123456");
		final MainActivity main = main();
		pay(main, R.id.btn1, R.id.btn0, R.id.btn0, R.id.btn0);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.linear_jupos2).performClick(); // 刷卡器二
		connectQpos(AlertDialog.BUTTON_POSITIVE);
		await(() -> opened(main, PayStep_1_Activity.class));
		Map<String, String> trade = lastTrade();
		assertEquals(PAN, trade.get("cardNo"));
		assertEquals("10.00", trade.get("amount"));
		assertEquals(terminal, trade.get("psamNo"));
		signAndSendReceipt(shadowOf(main).getNextStartedActivity(), "10.00");

		ReaderChoiceTest.readerScreen().getView().findViewById(R.id.linear_jupos2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the reader leaves the Bluetooth link (Robolectric's one socket) for the audio jack
		BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC").createRfcommSocketToServiceRecord(null).close();
		reader.present(PAN, PAN + "=25122010000012345", "123456");
		reader.plugIn(app);
		pay(main, R.id.btn3, R.id.btn3, R.id.btn0, R.id.btn0);
		connectQpos(AlertDialog.BUTTON_NEGATIVE);
		await(() -> opened(main, PayStep_1_Activity.class));
		assertEquals("33.00", lastTrade().get("amount"));
	}

	/** 刷卡器一 chosen in the collect tab's dialog, the M35 found picked; the card and its PIN given on the M35. */
	static MainActivity landiPays(String pin, Predicate<MainActivity> done, int... keys) throws Exception {
		System.clearProperty("m35.sn");
		System.setProperty("m35.card", PAN + "=2512101");
		System.setProperty("m35.pin", pin);
		final MainActivity main = main();
		pay(main, keys);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.linear_jupos1).performClick();
		try {
			await(() -> {
				// the merchant picks the M35 the search found (none when it is still connected)
				android.app.AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
				if (search != null && search.isShowing() && "搜索完成".equals(String.valueOf(shadowOf(search).getTitle()))) {
					shadowOf(search).clickOnItem(0);
				}
				return done.test(main);
			});
		} finally {
			System.clearProperty("m35.card");
			System.clearProperty("m35.pin");
		}
		return main;
	}

	/**
	 * Reader type 1: the Landi M35 signs on (FC, poslogin, FA, 00) and takes the consume to its host,
	 * the server's POSP; the trade goes on to the signature and receipt under the host's reference.
	 */
	@Test
	public void landiPaysThroughItsHostFromTheCollectTab() throws Exception {
		BigDecimal balance = server.balance(PAN);
		MainActivity main = landiPays("123456", m -> opened(m, PayStep_1_Activity.class), R.id.btn1, R.id.btn9,
				R.id.btn9, R.id.btn9);
		assertEquals(balance.subtract(new BigDecimal("19.99")), server.balance(PAN));
		Intent sign = shadowOf(main).getNextStartedActivity();
		assertEquals("35000001", server.trade(sign.getStringExtra("tradeId")).get("psamNo"));
		signAndSendReceipt(sign, "19.99");
	}

	/** The M35's host refuses a wrong PIN: the app says so, nothing is paid. */
	@Test
	public void landiWrongPinIsRefusedByItsHost() throws Exception {
		BigDecimal balance = server.balance(PAN);
		landiPays("654321", m -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), R.id.btn5);
		assertEquals(balance, server.balance(PAN));
	}
}
