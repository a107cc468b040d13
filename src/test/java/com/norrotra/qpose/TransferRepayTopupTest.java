package com.norrotra.qpose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dspread.xpos.QPOSService;
import com.norrotra.qpose.fragment.DHBluePayActivity;
import com.norrotra.qpose.fragment.DHPayActivity;
import com.norrotra.qpose.util.BankCardStore;
import com.norrotra.qpose.util.PrefsUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import reader.QposReader;
import server.PaymentServer;
import zenmeza.qpos.bluetooth.HexUtil;
import zenmeza.qpos.bluetooth.QposController;

/**
 * Transfer, credit-card repayment and phone top-up from their screens, the card read by the QPOS
 * over Bluetooth (reader type 2) that the merchant set up before.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferRepayTopupTest {

	static final String ADDRESS = "00:11:22:AA:BB:CC", PSAM = "88000000000000000001", KEY = "8888888888888888";
	static final String DEBIT = "6222021234567890123", SMALL = "6217001234567890", CREDIT = "4367421234567890";

	PaymentServer server;
	QposReader reader = new QposReader(PSAM, KEY);
	Application app;
	Map<String, String> balances = new HashMap<String, String>();

	@Before
	public void setUp() throws Exception {
		server = PaymentServer.start();
		PaymentTest.qposOff();
		for (String card : new String[] { DEBIT, SMALL, CREDIT }) {
			balances.put(card, server.card(card).get("balance"));
		}
		app = RuntimeEnvironment.getApplication();
		logIn();
		// The QPOS chosen and signed on earlier: its number and key are kept.
		PrefsUtil.putString(app, "juposType", "2");
		PrefsUtil.putString(app, "device_psam_no", PSAM);
		PrefsUtil.putString(app, "TCK", KEY);
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		QposController.setTck(HexUtil.fromHex(KEY));
		reader.switchOn(ADDRESS);
	}

	/** Logs the seeded merchant in through the login form. */
	static void logIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("step_key", 1))
				.setup().get();
		type(login, R.id.login_phone, "13800138000");
		type(login, R.id.login_password, "123456");
		click(login, R.id.btn_do_login);
		await(login::isFinishing);
	}

	/** The hub of a job, opened as the tools tab opens it. */
	static Activity open(Class<? extends Activity> hub, Intent intent) throws Exception {
		return Robolectric.buildActivity(hub, intent).setup().get();
	}

	static Activity open(Class<? extends Activity> hub) throws Exception {
		return open(hub, new Intent());
	}

	/** Opens the hub's history (its title bar's right button) and waits for today's list. */
	static ListView history(Class<? extends Activity> hub) throws Exception {
		Activity a = open(hub);
		click(a, R.id.right_btn);
		final ListView list = listIn((ViewGroup) a.findViewById(R.id.listView));
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/** The list inside the pull-to-refresh view. */
	static ListView listIn(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof ListView) {
				return (ListView) group.getChildAt(i);
			}
		}
		return null;
	}

	static String row(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@After
	@SuppressWarnings("unchecked")
	public void tearDown() {
		// The other screens' tests count on the seeded balances: put them back in the server's tables.
		Map<String, Object> db = (Map<String, Object>) System.getProperties().get("server.PaymentServer.state");
		for (String card : balances.keySet()) {
			((Map<String, Map<String, String>>) db.get("cards")).get(card).put("balance", balances.get(card));
		}
		if (PosConnectFragment.qposHelper != null) {
			PosConnectFragment.qposHelper.destroy();
		}
	}

	static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!done.call()) {
			assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Callable<Boolean> shown(final Activity a, final int id) {
		return () -> a.findViewById(id) != null && a.findViewById(id).isShown();
	}

	/** The transfer of the amount to SMALL (Li Si) filled in and sent: its confirmation page shown. */
	static Activity transfer(String money) throws Exception {
		Activity a = open(ZhuanzhangActivity.class);
		type(a, R.id.et_zhuan_card, SMALL);
		type(a, R.id.et_zhuan_name, "Li Si");
		type(a, R.id.et_zhuan_money, money);
		click(a, R.id.btn_zhuan_sure);
		await(shown(a, R.id.btn_zhuan_info_sure));
		return a;
	}

	/** The repayment of the amount to CREDIT (Zhao Liu) filled in, sent and confirmed. */
	static Activity repay(String money) throws Exception {
		Activity a = open(HuankuanActivity.class);
		type(a, R.id.et_huan_card, CREDIT);
		type(a, R.id.et_huan_name, "Zhao Liu");
		type(a, R.id.et_huan_money, money);
		click(a, R.id.btn_huan_sure);
		await(shown(a, R.id.btn_huan_info_sure));
		click(a, R.id.btn_huan_info_sure);
		return a;
	}

	/** The top-up of the phone number by the amount dialog's row, confirmed. */
	static Activity topup(String phone, int amountRow) throws Exception {
		Activity a = open(PhoneChongzhiActivity.class);
		type(a, R.id.phone_no_1, phone);
		type(a, R.id.phone_no_2, phone);
		click(a, R.id.tv_phone_money_chong);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(amountRow);
		shadowOf(Looper.getMainLooper()).idle();
		click(a, R.id.make_sure);
		return a;
	}

	/** A dspread QPOS paired with the phone, as the Bluetooth readers' device list shows it. */
	static void pairQpos() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice qpos = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(qpos).setName("QPOS");
		shadowOf(adapter).setBondedDevices(Collections.singleton(qpos));
	}

	/** The choice dialog of the title, once it is up. */
	static AlertDialog dialog(final String title) throws Exception {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Whether a loading spinner (the screen's or the shared one) is still up. */
	static boolean spinnerShowing() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	List<Map<String, String>> trades(String type) {
		List<Map<String, String>> all = new ArrayList<Map<String, String>>(server.trades());
		all.removeIf(t -> !t.get("type").equals(type));
		return all;
	}

	@Test
	public void transferMovesTheAmountWithItsFeeAndShowsSuccess() throws Exception {
		BigDecimal from = server.balance(DEBIT), to = server.balance(SMALL);
		reader.present(DEBIT, DEBIT + "=25121010000000000", "123456");
		Activity a = transfer("100");
		assertEquals("102.00元", ((TextView) a.findViewById(R.id.tv_zhuan_info_combined)).getText().toString());
		click(a, R.id.btn_zhuan_info_sure);
		PaymentTest.connectQpos(AlertDialog.BUTTON_POSITIVE);
		await(shown(a, R.id.tv_congratulations));

		assertEquals("转账成功", ((TextView) a.findViewById(R.id.tv_congratulations)).getText().toString());
		assertEquals(0, from.subtract(new BigDecimal("102.00")).compareTo(server.balance(DEBIT)));
		assertEquals(0, to.add(new BigDecimal("100.00")).compareTo(server.balance(SMALL)));
		ListView list = history(ZhuanzhangActivity.class);
		assertEquals(trades("c2c").size(), list.getAdapter().getCount());
		assertEquals("￥102.00", row(list, 0, R.id.text_2));
	}

	/** Reader type 5 (刷卡器六): the dspread QPOS paired over Bluetooth reads the card, its PIN keyed on it. */
	@Test
	public void transferThroughTheDspreadReaderMovesTheBalances() throws Exception {
		BigDecimal from = server.balance(DEBIT), to = server.balance(SMALL);
		PosConnectFragment chooser = ReaderChoiceTest.readerScreen();
		chooser.getView().findViewById(R.id.linear_jupos6).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pairQpos();
		System.setProperty("qpos.id", "88000000000000000005");
		QPOSService.swipeCard(DEBIT + "=25121010000000000", "123456");
		Activity a = transfer("30");
		click(a, R.id.btn_zhuan_info_sure);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		await(shown(a, R.id.tv_congratulations));

		assertEquals(0, from.subtract(new BigDecimal("32.00")).compareTo(server.balance(DEBIT)));
		assertEquals(0, to.add(new BigDecimal("30.00")).compareTo(server.balance(SMALL)));
	}

	/** Reader types 51 (刷卡器七) and 52 (刷卡器八): the card read on the paired QPOS pays the transfer, its PIN keyed in the app. */
	@Test
	public void transferThroughTheQposReadersSevenAndEightMovesTheBalances() throws Exception {
		pairQpos();
		System.setProperty("qpos.id", "88000000000000000004");
		for (String type : new String[] { "51", "52" }) {
			BigDecimal from = server.balance(DEBIT), to = server.balance(SMALL);
			PrefsUtil.putString(app, "juposType", type);
			QPOSService.swipeCard(DEBIT + "=25121010000000000", null);
			Activity a = transfer("30");
			click(a, R.id.btn_zhuan_info_sure);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(a).getNextStartedActivity();
			final Activity pay = open(type.equals("51") ? DHBluePayActivity.class : DHPayActivity.class, started);
			if (type.equals("51")) {
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			}
			await(() -> pay.findViewById(R.id.btn_card_sure) != null);
			PaymentTest.typePin(pay, "123456");
			await(pay::isFinishing);

			assertEquals(0, from.subtract(new BigDecimal("32.00")).compareTo(server.balance(DEBIT)));
			assertEquals(0, to.add(new BigDecimal("30.00")).compareTo(server.balance(SMALL)));
		}
	}

	@Test
	public void transferOfALoneDecimalPointIsRefusedAsAWrongAmount() throws Exception {
		Activity a = open(ZhuanzhangActivity.class);
		type(a, R.id.et_zhuan_card, SMALL);
		type(a, R.id.et_zhuan_name, "Li Si");
		type(a, R.id.et_zhuan_money, ".");
		click(a, R.id.btn_zhuan_sure);

		assertEquals("输入金额错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedCardIsPickedIntoTheTransferForm() throws Exception {
		Map<String, String> card = new HashMap<String, String>();
		card.put("num", SMALL);
		card.put("name", "Li Si");
		card.put("bank", "");
		card.put("code", "");
		BankCardStore.saveCard(app, card);
		Activity a = open(ZhuanzhangActivity.class);
		click(a, R.id.img_history);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(0, started.getIntExtra("CARD", -1));
		CardHistoryActivity cards = Robolectric.buildActivity(CardHistoryActivity.class, started).setup().get();
		ListView list = (ListView) cards.findViewById(R.id.list_card);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(a).receiveResult(started, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());

		assertEquals(SMALL, ((TextView) a.findViewById(R.id.et_zhuan_card)).getText().toString());
		assertEquals("Li Si", ((TextView) a.findViewById(R.id.et_zhuan_name)).getText().toString());
	}

	@Test
	public void repaymentPaysTheCreditCardAndIsListed() throws Exception {
		BigDecimal owed = server.balance(CREDIT);
		reader.present(DEBIT, DEBIT + "=25121010000000000", "123456");
		Activity a = repay("500");
		PaymentTest.connectQpos(AlertDialog.BUTTON_POSITIVE);
		await(shown(a, R.id.tv_congratulations));

		assertEquals("还款成功", ((TextView) a.findViewById(R.id.tv_congratulations)).getText().toString());
		assertEquals(0, owed.add(new BigDecimal("500.00")).compareTo(server.balance(CREDIT)));
		ListView list = history(HuankuanActivity.class);
		assertEquals(trades("repay").size(), list.getAdapter().getCount());
		assertEquals("￥502.00", row(list, 0, R.id.text_2));
	}

	/** Eleven repayments, a page more than 还款历史 loads at once: scrolling to its end loads the eleventh. */
	@Test
	@SuppressWarnings("unchecked")
	public void repaymentHistoryLoadsItsNextPageAtTheEnd() throws Exception {
		Map<String, Object> db = (Map<String, Object>) System.getProperties().get("server.PaymentServer.state");
		List<Map<String, String>> all = (List<Map<String, String>>) db.get("trades");
		int made = all.size();
		try {
			for (int i = trades("repay").size(); i < 11; i++) {
				TradeScreensTest.send("creditcardrepayment.htm?deviceType=6&amount=1.00&asn=" + CREDIT + "&track="
						+ DEBIT + "%3D25121010000000000&psamNo=" + PSAM + "&posSn=1&pin=123456&telNo=13800138000&signature=");
			}
			HuankuanActivity a = (HuankuanActivity) open(HuankuanActivity.class);
			click(a, R.id.right_btn);
			TransactionListFragment list = a.historyFragment;
			// the tap on 还款历史: Robolectric's TabHost keeps its indicators out of the TabWidget that would take it
			list.tabHost.setCurrentTab(1);
			await(() -> !list.historyLoading && list.historyList.size() == 10);
			TradeListRefreshTest.drag(list.historyListView, list.historyListView.getHeight() - 10, 10);
			await(() -> !list.historyLoading && list.historyList.size() > 10);
		} finally {
			// the card's three repayments a day are for the other tests: these go again
			synchronized (db) {
				all.subList(made, all.size()).clear();
			}
		}
	}

	@Test
	public void repaymentBeyondTheCardsBalanceIsRefusedWithTheServersMessage() throws Exception {
		BigDecimal owed = server.balance(CREDIT);
		int repaid = trades("repay").size();
		reader.present(SMALL, SMALL + "=25121010000000000", "888888");
		Activity a = repay("500");
		PaymentTest.connectQpos(AlertDialog.BUTTON_POSITIVE);
		AlertDialog dialog = dialog(a.getString(R.string.alert_dialog_title_deal_exception));
		assertEquals("余额不足", shadowOf(dialog).getMessage().toString());
		assertEquals(0, owed.compareTo(server.balance(CREDIT)));
		assertEquals(repaid, trades("repay").size());
	}

	@Test
	public void repaymentOfALoneDecimalPointAsksForTheAmount() throws Exception {
		Activity a = open(HuankuanActivity.class);
		type(a, R.id.et_huan_card, CREDIT);
		type(a, R.id.et_huan_name, "Zhao Liu");
		type(a, R.id.et_huan_money, ".");
		click(a, R.id.btn_huan_sure);
		await(() -> "请输入还款金额".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void repaymentOfCentsSendsTheExactTotal() throws Exception {
		BigDecimal owed = server.balance(CREDIT);
		reader.present(DEBIT, DEBIT + "=25121010000000000", "123456");
		Activity a = repay("1.03");
		assertEquals("3.03元", ((TextView) a.findViewById(R.id.tv_huan_info_combine)).getText().toString());
		PaymentTest.connectQpos(AlertDialog.BUTTON_POSITIVE);
		await(shown(a, R.id.tv_congratulations));

		assertEquals(0, owed.add(new BigDecimal("1.03")).compareTo(server.balance(CREDIT)));
	}

	@Test
	public void topupOfATypedNumberIsStoredWithItsRealAmount() throws Exception {
		int before = trades("charge").size();
		reader.present(DEBIT, DEBIT + "=25121010000000000", "123456");
		Activity a = topup("13912345678", 1);
		PaymentTest.connectQpos(AlertDialog.BUTTON_POSITIVE);
		await(shown(a, R.id.tv_congratulations));

		List<Map<String, String>> charges = trades("charge").subList(before, trades("charge").size());
		assertEquals(1, charges.size());
		assertEquals("13912345678", charges.get(0).get("topupTelNo"));
		assertEquals("100.00", charges.get(0).get("amount"));
		assertEquals(0, new BigDecimal(charges.get(0).get("realAmount")).compareTo(new BigDecimal("99.50")));
		ListView list = history(PhoneChongzhiActivity.class);
		assertEquals(before + 1, list.getAdapter().getCount());
		assertEquals("￥100.00", row(list, 0, R.id.text_2));
	}

	/** Reader type 51 (刷卡器七): the card pays the top-up's real amount, as with the other readers. */
	@Test
	public void topupThroughTheBluetoothQposChargesTheRealAmount() throws Exception {
		BigDecimal from = server.balance(DEBIT);
		PrefsUtil.putString(app, "juposType", "51");
		pairQpos();
		System.setProperty("qpos.id", "88000000000000000004");
		QPOSService.swipeCard(DEBIT + "=25121010000000000", null);
		Activity a = topup("13912345678", 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final DHBluePayActivity pay = (DHBluePayActivity) open(DHBluePayActivity.class, shadowOf(a).getNextStartedActivity());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		await(() -> pay.findViewById(R.id.btn_card_sure) != null);
		PaymentTest.typePin(pay, "123456");
		await(pay::isFinishing);

		assertEquals(0, from.subtract(new BigDecimal("99.50")).compareTo(server.balance(DEBIT)));
	}

	/** Reader type 2, no connection kept: backing out of 选择连接方式 takes the swipe prompt behind it down too. */
	@Test
	public void topupBackedOutOfTheConnectionChoiceLeavesNoSpinner() throws Exception {
		PrefsUtil.putString(app, "Qpos_type", "");
		topup("13912345678", 1);
		dialog("选择连接方式").cancel();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(spinnerShowing());
	}

	/** Reader type 52 (刷卡器八), none saved: the reader picked, backing out of 请选择卡片类型 leaves no spinner. */
	@Test
	public void topupOnReaderEightBackedOutOfTheCardTypeLeavesNoSpinner() throws Exception {
		PrefsUtil.putString(app, "juposType", "52");
		PrefsUtil.putString(app, "BLUE_ADDRESS", "");
		pairQpos();
		topup("13912345678", 1);
		shadowOf(dialog("请选择设备")).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		dialog("请选择卡片类型").cancel();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(spinnerShowing());
	}

	/** Reader type 1: the Landi M35 found, signed on (FC, poslogin, FA, 00), the top-up read on it and paid through its host. */
	@Test
	public void topupThroughTheLandiReaderSignsItOnAndShowsSuccess() throws Exception {
		PrefsUtil.putString(app, "juposType", "1");
		System.clearProperty("m35.sn");
		System.setProperty("m35.card", DEBIT + "=2512101");
		System.setProperty("m35.pin", "123456");
		try {
			Activity a = topup("13912345678", 0);
			final Callable<Boolean> done = shown(a, R.id.tv_congratulations);
			await(() -> {
				// the merchant picks the M35 the search found (no search while it is still connected)
				AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
				if (search != null && search.isShowing() && "搜索完成".equals(String.valueOf(shadowOf(search).getTitle()))) {
					shadowOf(search).clickOnItem(0);
				}
				return done.call();
			});
		} finally {
			System.clearProperty("m35.card");
			System.clearProperty("m35.pin");
		}
		assertEquals("35000001", PrefsUtil.getString(app, "device_psam_no"));
		assertEquals("4", server.terminal("35000001").get("deviceType"));
		assertEquals("true", server.terminal("35000001").get("set"));
		assertEquals("35000001", trades("charge").get(trades("charge").size() - 1).get("psamNo"));
	}

	@Test
	public void invalidPhoneNumberIsRefusedBeforeAnyRequest() throws Exception {
		int before = server.trades().size();
		topup("1391234567", 0);

		assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.trades().size());
	}
}
