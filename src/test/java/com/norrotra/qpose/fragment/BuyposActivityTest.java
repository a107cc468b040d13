package com.norrotra.qpose.fragment;

import static com.norrotra.qpose.fragment.InvokeActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.qpose.QuickPayActivity;
import com.norrotra.qpose.QuickPayActivityTest;
import com.norrotra.qpose.R;
import com.norrotra.qpose.ShareAddressActivity;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.CardSession;
import com.norrotra.qpose.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class BuyposActivityTest {

	ActivityController<BuyposActivity> shop;
	BuyposActivity activity;

	@Before
	public void openShop() throws Exception {
		PaymentServer.start();
		AppConfig.telNo = "13800138000";
		AppUtils.getUserInfo().setPosSn("1");
		shop = Robolectric.buildActivity(BuyposActivity.class).setup();
		activity = shop.get();
	}

	@After
	public void leave() {
		if (shop != null) {
			shop.destroy();
		}
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Orders the first article: quantity, receiver, mobile and address as given. */
	void order(String quantity, String name, String mobile, String address) throws Exception {
		buyFirstArticle();
		fillOrder(quantity, name, mobile, address);
	}

	/** 购买 on the first article's page: the order form. */
	void buyFirstArticle() throws Exception {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_buy_pos);
		View[] page = { null };
		waitFor("no goods shown", () -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				TextView name1 = (TextView) pager.getChildAt(i).findViewById(R.id.tv_buy_item_name);
				page[0] = name1.getText().length() > 0 ? pager.getChildAt(i) : page[0];
			}
			return page[0] != null;
		});
		page[0].findViewById(R.id.btn_buy_item_sure).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	void fillOrder(String quantity, String name, String mobile, String address) throws Exception {
		((EditText) activity.findViewById(R.id.et_buy_detail_quantity)).setText(quantity);
		((EditText) activity.findViewById(R.id.et_buy_detail_name)).setText(name);
		((EditText) activity.findViewById(R.id.et_buy_detail_mobile)).setText(mobile);
		((EditText) activity.findViewById(R.id.et_buy_detail_address)).setText(address);
		activity.findViewById(R.id.btn_buy_detail_sure).performClick();
		waitFor("the order is not shown", () -> activity.findViewById(R.id.tv_buy_three_goods) != null
				&& text(activity, R.id.tv_buy_three_goods).length() > 0);
	}

	/** The pages standing in the flow's container. */
	int pages() {
		return ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildCount();
	}

	void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** 订单, then the history's order orderNo; its row's amount column. */
	String openFromHistory(String orderNo) throws Exception {
		assertEquals("订单", activity.rightButton.getText().toString());
		activity.rightButton.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, pages());
		ListView list = (ListView) activity.findViewById(R.id.list_order_history);
		waitFor("no order in the history", () -> list.getAdapter().getCount() > 0);
		String amount = null;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.text_1)).getText().toString().equals("订单号:" + orderNo)) {
				amount = ((TextView) row.findViewById(R.id.text_2)).getText().toString();
				list.performItemClick(row, i, i);
			}
		}
		waitFor("the order's detail is not shown", () -> activity.findViewById(R.id.tv_buy_three_order) != null
				&& text(activity, R.id.tv_buy_three_order).equals(orderNo)
				&& text(activity, R.id.tv_buy_three_goods).length() > 0);
		assertEquals(1, pages());
		return amount;
	}

	@Test
	public void placedOrderShowsInTheHistoryWithItsGoodsAndAmount() throws Exception {
		order("2", "张三", "13900001111", "广东省 深圳市 南山区科技园1号");
		String orderNo = text(activity, R.id.tv_buy_three_order);
		assertEquals("398.00元", text(activity, R.id.tv_buy_three_amount));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_buy_three_pay).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_buy_three_hint).getVisibility());

		// Back from the order just placed: the goods pages alone.
		back();
		assertEquals("购买POS机", activity.titleView.getText().toString());
		assertEquals(1, pages());
		assertEquals("金额:  398.00", openFromHistory(orderNo));
		assertEquals("QPOS 蓝牙刷卡器 \u00d7 2", text(activity, R.id.tv_buy_three_goods));
		assertEquals("398.00元", text(activity, R.id.tv_buy_three_amount));
		assertEquals("广东省 深圳市 南山区科技园1号", text(activity, R.id.tv_buy_three_address));
		assertEquals(View.GONE, activity.findViewById(R.id.tv_buy_three_hint).getVisibility());
	}

	@Test
	public void orderWithoutAddressWaitsForItThenCanBePaid() throws Exception {
		order("1", "", "", "");
		assertEquals("待确认", text(activity, R.id.tv_buy_three_status));
		assertEquals(View.GONE, activity.findViewById(R.id.btn_buy_three_pay).getVisibility());
		assertEquals("编辑", activity.rightButton.getText().toString());

		editAddress();
	}

	/** 编辑 on the order's page, an address given and saved: the order becomes payable. */
	void editAddress() throws Exception {
		activity.rightButton.performClick();
		Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ShareAddressActivity.class.getName(), edit.getComponent().getClassName());
		ActivityController<ShareAddressActivity> address = Robolectric.buildActivity(ShareAddressActivity.class, edit)
				.setup();
		ShareAddressActivity form = address.get();
		((EditText) form.findViewById(R.id.et_address_name)).setText("李四");
		((EditText) form.findViewById(R.id.et_address_mobile)).setText("13900002222");
		((EditText) form.findViewById(R.id.et_address_detail)).setText("北京市 北京市 朝阳区1号");
		form.findViewById(R.id.btn_address_sure).performClick();
		waitFor("the address is not saved", form::isFinishing);
		shadowOf(activity).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		waitFor("the order did not become payable", () -> text(activity, R.id.tv_buy_three_status).equals("等待付款"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_buy_three_pay).getVisibility());
	}

	/** The activity recreated, as a turn of the screen does. */
	void turn() {
		shop.recreate();
		activity = shop.get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * The screen turned on the order form, then on the order's page: each time that page alone,
	 * its title bar, and its work goes on.
	 */
	@Test
	public void orderPagesStayWhenTheScreenTurns() throws Exception {
		buyFirstArticle();
		turn();
		assertEquals(1, pages());
		assertEquals("订单及地址", activity.titleView.getText().toString());
		fillOrder("1", "", "", "");
		turn();
		assertEquals(1, pages());
		assertEquals("订单详情", activity.titleView.getText().toString());
		waitFor("the order is not shown again", () -> text(activity, R.id.tv_buy_three_status).equals("待确认"));
		assertEquals("编辑", activity.rightButton.getText().toString());
		editAddress();
	}

	@Test
	public void payingAnOrderGoesThroughQuickPayAndShowsItsOutcome() throws Exception {
		order("3", "张三", "13900001111", "广东省 深圳市 南山区科技园1号");
		String older = text(activity, R.id.tv_buy_three_order);
		back();
		order("3", "张三", "13900001111", "广东省 深圳市 南山区科技园1号");
		activity.findViewById(R.id.btn_buy_three_pay).performClick();
		Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(QuickPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("3", CardSession.getInstance().getPayType());
		assertEquals("597.00", CardSession.getInstance().getAmount());

		QuickPayActivity quickPay = Robolectric.buildActivity(QuickPayActivity.class, pay).setup().get();
		QuickPayActivityTest.payByDebitCard(quickPay, PaymentServer.start(), "6222021234567890123");
		waitFor("quick pay did not finish", quickPay::isFinishing);
		shadowOf(activity).receiveResult(pay, shadowOf(quickPay).getResultCode(), shadowOf(quickPay).getResultIntent());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("购买成功", text(activity, R.id.tv_congratulations));
		assertEquals("提示", activity.titleView.getText().toString());

		// Back on the order's page: paid, and no second payment offered; the older order of the
		// same amount still awaits its payment.
		back();
		waitFor("the order is not shown as paid", () -> activity.findViewById(R.id.tv_buy_three_status) != null
				&& text(activity, R.id.tv_buy_three_status).equals("已支付"));
		assertEquals(View.GONE, activity.findViewById(R.id.btn_buy_three_pay).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.tv_buy_three_hint).getVisibility());
		activity.leftButton.performClick(); // the title bar's back arrow
		shadowOf(android.os.Looper.getMainLooper()).idle();
		openFromHistory(older);
		assertEquals("等待付款", text(activity, R.id.tv_buy_three_status));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_buy_three_pay).getVisibility());
	}
}
