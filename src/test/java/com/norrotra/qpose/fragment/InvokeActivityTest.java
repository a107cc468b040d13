package com.norrotra.qpose.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrotra.qpose.R;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class InvokeActivityTest {

	PaymentServer server;
	String tradeId;
	String balance;
	ActivityController<InvokeActivity> invoke;

	/** Leaves the screen, as the back key does: the list loads again on the next visit. */
	@After
	public void leave() {
		if (invoke != null) {
			invoke.destroy();
		}
	}

	/** Puts back the card's balance that payUnderReview spent: the other screens' tests count on it. */
	@After
	@SuppressWarnings("unchecked")
	public void refund() {
		Map<String, Object> db = (Map<String, Object>) System.getProperties().get("server.PaymentServer.state");
		((Map<String, Map<String, String>>) db.get("cards")).get("6222021234567890123").put("balance", balance);
	}

	static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(what, done.getAsBoolean());
	}

	/** The merchant logged in; a card payment of 1000.00, which goes under review. */
	@Before
	public void payUnderReview() throws Exception {
		server = PaymentServer.start();
		AppConfig.telNo = "13800138000";
		AppUtils.getUserInfo().setPosSn("1");
		balance = server.card("6222021234567890123").get("balance");
		URL pay = new URL("http://posp.example:9067/service2/mpay.htm?deviceType=6&billNo=&amount=1000.00"
				+ "&track=6222021234567890123%3D2512&psamNo=88000000000000000001&posSn=1&pin=123456"
				+ "&telNo=13800138000&signature=0");
		try (InputStream in = pay.openStream()) {
			String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			tradeId = AppUtils.parseCardPayment(reply).getTradeId();
		}
	}

	/** The list's row of the trade, or -1. */
	int row(ListView list) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Map && tradeId.equals(((Map) item).get("tradeId"))) {
				return i;
			}
		}
		return -1;
	}

	/** Opens the review list and, from it, the trade's detail. */
	InvokeActivity openDetail() throws Exception {
		invoke = Robolectric.buildActivity(InvokeActivity.class).setup();
		InvokeActivity activity = invoke.get();
		ListView list = (ListView) activity.findViewById(R.id.list_invoke_list);
		waitFor("the trade is not in the list", () -> row(list) >= 0);
		list.performItemClick(null, row(list), 0);
		waitFor("no detail", () -> activity.findViewById(R.id.tv_invoke_detial_id) != null
				&& tradeId.equals(((TextView) activity.findViewById(R.id.tv_invoke_detial_id)).getText().toString()));
		return activity;
	}

	@Test
	public void tradeUnderReviewShowsInTheListAndItsDetail() throws Exception {
		InvokeActivity activity = openDetail();
		assertEquals("1000.00", ((TextView) activity.findViewById(R.id.tv_invoke_detial_amount)).getText().toString());
		assertEquals("待补充资料", ((TextView) activity.findViewById(R.id.tv_riskstatus)).getText().toString());
		assertEquals("上传凭证", activity.rightButton.getText().toString());
	}

	/** Opens the detail, then the upload screen through the title bar's right button. */
	InvokeUpdateActivity openUpload() throws Exception {
		InvokeActivity invoke = openDetail();
		invoke.rightButton.performClick();
		Intent intent = shadowOf(invoke).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(InvokeUpdateActivity.class, intent).setup().get();
	}

	/** Taps the first proof and picks from the gallery; returns the gallery's request. */
	static Intent pickFirstProof(InvokeUpdateActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.list_invoke_photo);
		list.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	@Test
	public void uploadedProofIsStoredForTheTrade() throws Exception {
		InvokeUpdateActivity activity = openUpload();
		File photo = new File(activity.getCacheDir(), "receipt.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent pick = pickFirstProof(activity);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitFor("no proof on the server", () -> server.trade(tradeId).containsKey("proof1"));
		waitFor("no reply shown", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void unreadablePhotoSendsNothingForItsProof() throws Exception {
		InvokeUpdateActivity activity = openUpload();
		File photo = new File(activity.getCacheDir(), "receipt.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(activity).receiveResult(pickFirstProof(activity), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitFor("no reply shown", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		File notes = new File(activity.getCacheDir(), "notes.txt");
		try (FileOutputStream out = new FileOutputStream(notes)) {
			out.write("not a picture".getBytes("UTF-8"));
		}
		((ListView) activity.findViewById(R.id.list_invoke_photo)).performItemClick(null, 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		int toasts = ShadowToast.shownToastCount();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
		waitFor("no reply shown", () -> ShadowToast.shownToastCount() > toasts);
		assertNull(server.trade(tradeId).get("proof2"));
	}

	@Test
	public void uploadWithNoPhotoIsRefusedBeforeAnyRequest() throws Exception {
		InvokeUpdateActivity activity = openUpload();
		shadowOf(activity).receiveResult(pickFirstProof(activity), Activity.RESULT_OK, new Intent());
		assertEquals("取消", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.btn_invoke_photo_sure).performClick();
		assertEquals("请上传所有需要的凭证", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(server.trade(tradeId).get("proof1"));
	}

	/** Searches the list by the status at position in the spinner; waits for the new list. */
	static void search(InvokeActivity activity, int position) throws Exception {
		ListView list = (ListView) activity.findViewById(R.id.list_invoke_list);
		Object before = list.getAdapter();
		activity.rightButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) activity.findViewById(R.id.spinner_invoke_search_type)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.btn_invoke_search_sure).performClick();
		waitFor("no new list", () -> list.getAdapter() != before);
	}

	@Test
	public void searchByStatusShowsTheTradesOfThatStatus() throws Exception {
		invoke = Robolectric.buildActivity(InvokeActivity.class).setup();
		InvokeActivity activity = invoke.get();
		ListView list = (ListView) activity.findViewById(R.id.list_invoke_list);
		waitFor("the trade is not in the list", () -> row(list) >= 0);
		search(activity, 1); // 审核中
		assertEquals(-1, row(list));
		search(activity, 0); // 待补充资料
		assertTrue(row(list) >= 0);
	}
}
