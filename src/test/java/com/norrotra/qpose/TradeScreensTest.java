package com.norrotra.qpose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.BatchRecord;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.PrefsUtil;
import com.paytend.pulltorefresh.PullToRefreshListView;

import com.norrotra.qpose.data.TradeRecord;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import reader.QposReader;
import server.PaymentServer;

/** The revoke list and a trade's receipt, over trades the server took as payments. */
@RunWith(RobolectricTestRunner.class)
public class TradeScreensTest {
	static final String MERCHANT = "13800138000";

	/** A screen's host as the app's hub activities are to it: it keeps what the screen dispatches. */
	public static class Host extends SherlockFragmentActivity implements ActivityMessageCallback, ResultCallback {
		final List<Message> got = new ArrayList<Message>();

		@Override
		public void dispatch(Message msg) {
			got.add(Message.obtain(msg));
		}

		@Override
		public void onResult(Message msg) {
		}
	}

	@Before
	public void loggedIn() {
		PaymentServer.start();
		AppConfig.telNo = MERCHANT;
		AppUtils.getUserInfo().setPosSn("1");
	}

	/** A card payment as a reader's pay screen sends it (mpay); returns the server's trade id. */
	static String pay(String pan, String pin, String amount) throws Exception {
		URL url = new URL("http://posp.example:9067/service2/mpay.htm?deviceType=6&billNo=&amount=" + amount
				+ "&track=" + pan + "%3D30121010000&psamNo=88000000000000000001&posSn=1&pin=" + pin + "&telNo="
				+ MERCHANT + "&signature=");
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		try (InputStream in = c.getInputStream()) {
			JSONObject reply = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			assertEquals(reply.toString(), "00", reply.getString("respCode"));
			return reply.getString("tradeId");
		}
	}

	static Host host(Fragment screen) {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		host.setContentView(R.layout.parent_layout);
		host.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, screen).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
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

	/** Runs the main looper until the condition holds (20 s at most: a reader trade takes several). */
	static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			assertTrue("timed out; last toast " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void revokeListShowsTodaysPaymentsNewestFirstAndOpensOne() throws Exception {
		String first = pay("6217001234567890", "888888", "1.10");
		String second = pay("6217001234567890", "888888", "2.20");
		DealListFragment list = new DealListFragment();
		Host host = host(list);
		ListView rows = rowsOf((PullToRefreshListView) list.getView().findViewById(R.id.listView));
		await(() -> list.deals.size() >= 2);
		assertEquals(second, ((BatchRecord) list.deals.get(0)).getMerchantName());
		assertEquals(first, ((BatchRecord) list.deals.get(1)).getMerchantName());

		shadowOf(Looper.getMainLooper()).idle();
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		Message open = host.got.get(host.got.size() - 1);
		assertEquals(1020, open.what);
		assertEquals(second, ((BatchRecord) open.obj).getMerchantName());
	}

	@Test
	public void detailShowsTheTradesAmountAndCardAndOffersToSign() throws Exception {
		String id = pay("6222021234567890123", "123456", "12.34");
		DealDetailFragment detail = new DealDetailFragment();
		Bundle args = new Bundle();
		args.putString("tradeId", id);
		detail.setArguments(args);
		Host host = host(detail);
		await(() -> detail.tradeDetail != null);
		assertEquals("￥12.34", detail.amountText.getText().toString());
		assertEquals("622202******0123",
				((TextView) detail.getView().findViewById(R.id.asn)).getText().toString());
		assertEquals(id, detail.tradeIdText.getText().toString());
		// No signature stored yet: the host is asked to offer re-signing (1027).
		assertEquals(1027, host.got.get(host.got.size() - 1).what);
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
		PrefsUtil.putString(app, "Qpos_type", "blue_tooth");
		PrefsUtil.putString(app, "POS_2_address", address);
		PrefsUtil.putString(app, "device_psam_no", terminal);
		PrefsUtil.putString(app, "TCK", key);
		return reader;
	}

	/** The revoke button's confirmation, answered OK. */
	static void confirmRevoke(Host host, TradeDetailFragment detail) {
		detail.confirmDialog.show(host.getSupportFragmentManager(), "Cancle Deal");
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) detail.confirmDialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void revokeMarksTheTradeRevokedAndASecondIsRefused() throws Exception {
		BigDecimal before = PaymentServer.start().balance("6222021234567890123");
		String id = pay("6222021234567890123", "123456", "12.34");
		qpos("00:11:22:AA:BB:CC", "6222021234567890123", "123456");
		TradeDetailFragment detail = new TradeDetailFragment();
		Bundle args = new Bundle();
		args.putString("tradeId", id);
		detail.setArguments(args);
		Host host = host(detail);
		await(() -> detail.tradeDetail != null);

		confirmRevoke(host, detail);
		await(() -> !host.got.isEmpty());
		assertEquals(1019, host.got.get(0).what);
		assertEquals("12.34", ((TradeRecord) host.got.get(0).obj).getAmount());
		assertEquals("已撤销", PaymentServer.start().trade(id).get("tradeStatus"));
		assertEquals(before, PaymentServer.start().balance("6222021234567890123"));

		// The screen closes the link and connects again: Robolectric's one Bluetooth socket, once
		// closed, cannot reopen, so a fresh one is made for the reader to serve.
		ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
		qpos("00:11:22:AA:BB:CC", "6222021234567890123", "123456");
		confirmRevoke(host, detail);
		await(() -> "原交易不能撤销".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, host.got.size());
	}

	@Test
	public void balanceShowsThePresentedCardsBalanceFromTheServer() throws Exception {
		qpos("00:11:22:AA:BB:CC", "6217001234567890", "888888");
		BalanceFragment balance = new BalanceFragment();
		host(balance);
		balance.getView().findViewById(R.id.mack_search).performClick();
		await(() -> balance.remainderView.getText().length() > 0);
		assertEquals(PaymentServer.start().balance("6217001234567890").toPlainString(),
				balance.remainderView.getText().toString());
		assertEquals("621700****7890", balance.accountView.getText().toString());
	}
}
