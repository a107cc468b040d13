package com.norrotra.qpose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dspread.xpos.QPOSService;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.BatchRecord;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.PrefsUtil;
import com.paytend.pulltorefresh.PullToRefreshListView;


import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import reader.QposReader;
import reader.ReaderDesk;
import server.PaymentServer;
import zenmeza.qpos.bluetooth.HexUtil;
import zenmeza.qpos.bluetooth.QposController;

/** The revoke list and a trade's receipt, over trades the server took as payments. */
@RunWith(RobolectricTestRunner.class)
public class TradeScreensTest {
	static final String MERCHANT = "13800138000";

	@Before
	public void loggedIn() {
		PaymentServer.start();
		PaymentTest.qposOff();
		AppConfig.telNo = MERCHANT;
		AppUtils.getUserInfo().setPosSn("1");
	}

	/** A card payment as a reader's pay screen sends it (mpay); returns the server's trade id. */
	static String pay(String pan, String pin, String amount) throws Exception {
		return send("mpay.htm?deviceType=6&billNo=&amount=" + amount + "&track=" + pan
				+ "%3D30121010000&psamNo=88000000000000000001&posSn=1&pin=" + pin + "&telNo=" + MERCHANT
				+ "&signature=").getString("tradeId");
	}

	/** A request to the server's /service2/ path with its query; returns the reply, which must be accepted. */
	static JSONObject send(String pathAndQuery) throws Exception {
		URL url = new URL("http://posp.example:9067/service2/" + pathAndQuery);
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		try (InputStream in = c.getInputStream()) {
			JSONObject reply = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			assertEquals(reply.toString(), "00", reply.getString("respCode"));
			return reply;
		}
	}

	/** The revoke screen with today's payments loaded, the newest opened on its receipt. */
	static CancelDealActivity newestReceipt() throws Exception {
		return newestReceipt(Robolectric.buildActivity(CancelDealActivity.class).setup());
	}

	static CancelDealActivity newestReceipt(ActivityController<CancelDealActivity> controller) throws Exception {
		CancelDealActivity screen = controller.get();
		ListView rows = rowsOf((PullToRefreshListView) screen.findViewById(R.id.listView));
		await(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount());
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		shadowOf(Looper.getMainLooper()).idle();
		await(() -> screen.receiptFragment.tradeDetail != null);
		return screen;
	}

	/** Logs the seeded merchant in through the login form; returns the MainActivity it opens. */
	static MainActivity login() throws Exception {
		Intent form = new Intent().putExtra("step_key", 1);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, form).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText(MERCHANT);
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.btn_do_login).performClick();
		await(login::isFinishing);
		Intent main = shadowOf(login).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, main).setup().get();
	}

	/** The trade-list tab of MainActivity after a login. */
	static LiushuiFragment tradeList(MainActivity main) {
		main.findViewById(R.id.tab_trades).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main.tradesFragment;
	}

	/** The list view inside a pull-to-refresh list. */
	static ListView rowsOf(ViewGroup pull) {
		for (int i = 0; i < pull.getChildCount(); i++) {
			if (pull.getChildAt(i) instanceof ListView) {
				return (ListView) pull.getChildAt(i);
			}
		}
		throw new AssertionError("no list in " + pull);
	}

	/** Runs the main looper until the condition holds (30 s at most: a reader trade takes several). */
	static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!done.call()) {
			assertTrue("timed out; last toast " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void receiptShowsTheTradesAmountAndCardAndOffersToSignAgain() throws Exception {
		String id = pay("6222021234567890123", "123456", "12.34");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DealDetialActivity.class).putExtra("tradeId", id);
		DealDetialActivity receipt = Robolectric.buildActivity(DealDetialActivity.class, open).setup().get();
		await(() -> receipt.detailFragment.tradeDetail != null);
		assertEquals("￥12.34", receipt.detailFragment.amountText.getText().toString());
		assertEquals("622202******0123", receipt.detailFragment.asnText.getText().toString());
		assertEquals(View.GONE, receipt.detailFragment.headLayout.getVisibility()); // no risk review
		// No signature stored yet: signing again is offered, for the trade's amount.
		assertEquals(View.VISIBLE, receipt.rightButton.getVisibility());
		receipt.rightButton.performClick();
		Intent sign = shadowOf(receipt).getNextStartedActivity();
		assertEquals(PayStep_1_Activity.class.getName(), sign.getComponent().getClassName());
		assertEquals("12.34", sign.getStringExtra("amount"));
		assertEquals(id, sign.getStringExtra("tradeId"));
	}

	/**
	 * The merchant's QPOS (type 2) on Bluetooth, set up on an earlier trade: its terminal number
	 * and key are kept, the card is presented to it.
	 */
	static QposReader qpos(String address, String pan, String pin) throws Exception {
		String terminal = "88000000000000000001", key = "8888888888888888";
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		QposReader reader = new QposReader(terminal, key);
		reader.switchOn(address);
		reader.present(pan, pan + "=30121010000", pin);
		PrefsUtil.putString(app, "juposType", "2");
		PrefsUtil.putString(app, "device_psam_no", terminal);
		PrefsUtil.putString(app, "TCK", key);
		return reader;
	}

	/** The receipt's revoke button, confirmed; the screen reads the card and asks the server. */
	static void revoke(CancelDealActivity screen) {
		screen.rightButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog confirm = (AlertDialog) screen.receiptFragment.confirmDialog.getDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void revokeOfTodaysNewestPaymentMarksItRevokedAndASecondIsRefused() throws Exception {
		String pan = "6222021234567890123";
		BigDecimal before = PaymentServer.start().balance(pan);
		pay(pan, "123456", "1.10");
		String id = pay(pan, "123456", "12.34");
		qpos("00:11:22:AA:BB:CC", pan, "123456");
		CancelDealActivity screen = Robolectric.buildActivity(CancelDealActivity.class).setup().get();
		ListView rows = rowsOf((PullToRefreshListView) screen.findViewById(R.id.listView));
		await(() -> rows.getAdapter().getCount() > 1);
		BatchRecord newest = (BatchRecord) rows.getItemAtPosition(rows.getHeaderViewsCount());
		assertEquals(id, newest.getTradeId());
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		shadowOf(Looper.getMainLooper()).idle();
		await(() -> screen.receiptFragment.tradeDetail != null);

		revoke(screen);
		PaymentTest.connectQpos(AlertDialog.BUTTON_POSITIVE);
		Intent[] sign = new Intent[1];
		await(() -> (sign[0] = shadowOf(screen).getNextStartedActivity()) != null);
		assertEquals(PayStep_1_Activity.class.getName(), sign[0].getComponent().getClassName());
		assertEquals("-12.34", sign[0].getStringExtra("amount"));
		assertEquals("已撤销", PaymentServer.start().trade(id).get("tradeStatus"));
		assertEquals(before.subtract(new BigDecimal("1.10")), PaymentServer.start().balance(pan));

		// The same trade once more, from a list loaded before the revoke, on the reader kept.
		// The screen closes the link and connects again: Robolectric's one Bluetooth socket, once
		// closed, cannot reopen, so a fresh one is made for the reader to serve.
		ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
		qpos("00:11:22:AA:BB:CC", pan, "123456");
		Message again = new Message();
		again.what = 1020;
		again.obj = newest;
		screen.dispatch(again);
		shadowOf(Looper.getMainLooper()).idle();
		await(() -> screen.receiptFragment.tradeDetail != null && screen.receiptFragment.getView() != null);
		revoke(screen);
		await(() -> "原交易不能撤销".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	/** Reader type 5 (刷卡器六) met first on a revoke: it signs on there, and the revoke is signed with the counter that it brings. */
	@Test
	public void revokeThroughANewDspreadReaderIsSignedWithTheCounterItSignsOnWith() throws Exception {
		String pan = "6222021234567890123";
		String id = pay(pan, "123456", "12.34");
		android.app.Application app = RuntimeEnvironment.getApplication();
		PrefsUtil.putString(app, "juposType", "5");
		System.setProperty("qpos.id", "88000000000000000001");
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		TransferRepayTopupTest.pairQpos();
		QPOSService.swipeCard(pan + "=30121010000", "123456");
		CancelDealActivity screen = newestReceipt();
		revoke(screen);
		shadowOf(TransferRepayTopupTest.dialog("请选择设备")).clickOnItem(0);
		await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals("已撤销", PaymentServer.start().trade(id).get("tradeStatus"));
	}

	/** Reader type 11 (刷卡器五): the revoke read on NewPayActivity's CSwiper hands the signing step the revoked amount and the reader's terminal. */
	@Test
	public void revokeThroughTheCswiperReaderHandsTheSigningStepTheAmount() throws Exception {
		String pan = "6222021234567890123";
		pay(pan, "123456", "12.34");
		PrefsUtil.putString(RuntimeEnvironment.getApplication(), "juposType", "11");
		ReaderDesk.plug("88000000000000000002");
		ReaderDesk.present(new ReaderDesk.Card(pan, pan + "=30121010000", "", null));
		CancelDealActivity screen = newestReceipt();
		revoke(screen);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(screen).getNextStartedActivity();
		NewPayActivity pay = Robolectric.buildActivity(NewPayActivity.class, started).setup().get();
		await(() -> pay.findViewById(R.id.btn_card_sure) != null);
		PaymentTest.typePin(pay, "123456");
		await(pay::isFinishing);
		shadowOf(screen).receiveResult(started, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());

		Intent sign = shadowOf(screen).getNextStartedActivity();
		assertEquals("-12.34", sign.getStringExtra("amount"));
		assertEquals("88000000000000000002", sign.getStringExtra("psamNo"));
	}

	@Test
	public void balanceShowsThePresentedCardsBalanceFromTheServer() throws Exception {
		qpos("00:11:22:AA:BB:CC", "6217001234567890", "888888").plugIn(RuntimeEnvironment.getApplication());
		Intent open = new Intent(RuntimeEnvironment.getApplication(), GongJuActivity.class).putExtra("step_key", 0);
		BalanceFragment balance = Robolectric.buildActivity(GongJuActivity.class, open).setup().get().balanceFragment;
		balance.getView().findViewById(R.id.mack_search).performClick();
		PaymentTest.connectQpos(AlertDialog.BUTTON_NEGATIVE);
		await(() -> balance.remainderView.getText().length() > 0);
		assertEquals(PaymentServer.start().balance("6217001234567890").toPlainString(),
				balance.remainderView.getText().toString());
		assertEquals("621700****7890", balance.accountView.getText().toString());
	}

	/** A reader new to the app is signed on for its key, and the sign-on's thread ends with its request. */
	@Test
	public void balanceThroughANewReaderSignsItOnFirst() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		qpos("00:11:22:AA:BB:CC", "6217001234567890", "888888").plugIn(app);
		PrefsUtil.putString(app, "device_psam_no", "");
		Intent open = new Intent(app, GongJuActivity.class).putExtra("step_key", 0);
		BalanceFragment balance = Robolectric.buildActivity(GongJuActivity.class, open).setup().get().balanceFragment;
		balance.getView().findViewById(R.id.mack_search).performClick();
		PaymentTest.connectQpos(AlertDialog.BUTTON_NEGATIVE);
		String key = PaymentServer.start().terminal("88000000000000000001").get("tcKey");
		try {
			await(() -> key.equals(PrefsUtil.getString(app, "TCK")));
			await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof PosLoginThread2));
		} finally {
			// the factory key again, which the other tests' readers hold
			QposController.setTck(HexUtil.fromHex("8888888888888888"));
		}
	}

	/** The revoke receipt turned with the phone: the same trade's receipt stays. */
	@Test
	public void revokeReceiptStaysWhenThePhoneTurns() throws Exception {
		String id = pay("6222021234567890123", "123456", "7.70");
		ActivityController<CancelDealActivity> controller = Robolectric.buildActivity(CancelDealActivity.class).setup();
		newestReceipt(controller);
		PaymentTest.turn(controller);
		await(() -> controller.get().receiptFragment.tradeDetail != null);
		assertEquals(id, controller.get().receiptFragment.tradeDetail.getTradeId());
		assertEquals(View.VISIBLE, controller.get().rightButton.getVisibility());
	}

	/** Picks a date in the history search's date picker (0 start, 1 end), as the merchant does. */
	static void pick(LiushuiFragment list, int field, LocalDate date) {
		list.searchParamsView.findViewById(field == 0 ? R.id.startDate : R.id.endDate).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void search(LiushuiFragment list) throws Exception {
		list.historyLoading = true;
		list.searchButton.performClick();
		await(() -> !list.historyLoading);
	}

	@Test
	public void tradeListShowsTodaysTradesNewestFirstAndHistoryKeepsTheChosenDates() throws Exception {
		String first = pay("6217001234567890", "888888", "3.30");
		String second = pay("6217001234567890", "888888", "4.40");
		MainActivity main = login();
		LiushuiFragment list = tradeList(main);
		await(() -> !list.todayLoading);
		assertEquals(second, ((BatchRecord) list.todayList.get(0)).getTradeId());
		assertEquals(first, ((BatchRecord) list.todayList.get(1)).getTradeId());
		ListView rows = rowsOf(list.todayListView);
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DealDetialActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(second, detail.getStringExtra("tradeId"));

		LocalDate today = LocalDate.now();
		pick(list, 0, today.minusDays(3));
		pick(list, 1, today.minusDays(1));
		search(list);
		assertTrue(list.historyList.isEmpty());

		pick(list, 1, today);
		search(list);
		assertEquals(second, ((BatchRecord) list.historyList.get(0)).getTradeId());
	}
}
