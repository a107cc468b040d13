package com.norrotra.qpose;

import static com.norrotra.qpose.MerchantTabTest.open;
import static com.norrotra.qpose.MerchantTabTest.tab;
import static com.norrotra.qpose.RegistrationTest.logIn;
import static com.norrotra.qpose.RegistrationTest.type;
import static com.norrotra.qpose.RegistrationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.KeyValueHolder;
import com.norrotra.qpose.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class MerchantToolsTest {

	/** A new merchant (registered through the app), logged in; returns its password. */
	static String newMerchant(String phone) throws InterruptedException {
		RegistrationActivity registration = RegistrationTest.register(phone, "王芳");
		waitFor(registration::isFinishing);
		String toast = ShadowToast.getTextOfLatestToast();
		String password = toast.substring(toast.length() - 6);
		logIn(phone, password);
		return password;
	}

	static GongJuActivity changePassword(String oldPassword, String newPassword) {
		GongJuActivity host = open(R.id.tab_merchant, R.id.fix_password, GongJuActivity.class);
		type(host, R.id.login_old_password, oldPassword);
		type(host, R.id.login_new_1_password, newPassword);
		type(host, R.id.login_new_2_password, newPassword);
		host.findViewById(R.id.login_btn).performClick();
		return host;
	}

	@Test
	public void aChangedPasswordIsTheOnlyOneThatLogsIn() throws Exception {
		PaymentServer.start();
		String old = newMerchant("13900003333");
		changePassword(old, "654321");
		waitFor(() -> AppUtils.getUserInfo().getPosSn() == null);
		logIn("13900003333", "654321");
		assertEquals("13900003333", AppConfig.telNo);

		AppConfig.telNo = null;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.login("13900003333", old);
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
	}

	@Test
	public void theMerchantTabAfterAPasswordChangeAndBackIsLoggedOut() throws Exception {
		PaymentServer.start();
		logIn("13800138000", "123456");
		GongJuActivity host = changePassword("123456", "654321");
		waitFor(host::isFinishing);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		login.onBackPressed();
		MainActivity main = tab(R.id.tab_tools);
		main.findViewById(R.id.tab_merchant).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.findViewById(R.id.shanghu_activity_pos).isShown());
		main.findViewById(R.id.fix_password).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// today's trades pulled down ask for the login too
		LiushuiFragment list = TradeScreensTest.tradeList(main);
		TradeListRefreshTest.drag(list.todayListView, 10, 10 + list.todayListView.getResources().getDisplayMetrics().density * 300);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		logIn("13800138000", "654321");
		assertTrue(tab(R.id.tab_merchant).findViewById(R.id.shanghu_activity_pos).isShown());
		// the seeded merchant's password again, for the other tests
		waitFor(changePassword("654321", "123456")::isFinishing);
	}

	@Test
	public void aWrongOldPasswordIsRefused() throws Exception {
		PaymentServer server = PaymentServer.start();
		String password = newMerchant("13900004444");
		changePassword("000000", "654321");
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(password, server.merchant("13900004444").get("password"));
	}

	@Test
	public void unbindingADeviceRemovesItFromTheList() throws Exception {
		PaymentServer server = PaymentServer.start();
		logIn("13800138000", "123456");
		GongJuActivity host = open(R.id.tab_merchant, R.id.device_manager, GongJuActivity.class);
		ListView list = (ListView) host.findViewById(R.id.list_device_binding);
		waitFor(() -> list.getAdapter().getCount() > 0);
		int spare = 0;
		while (!((KeyValueHolder) list.getAdapter().getItem(spare)).getValue().equals("88000000000000000006")) {
			spare++;
		}
		int count = list.getAdapter().getCount();
		shadowOf(list).performItemClick(spare);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> list.getAdapter().getCount() == count - 1);
		// the confirmed row went to GongJuActivity as 1020, the only caller of unbindDevice
		assertEquals("", server.terminal("88000000000000000006").get("telNo"));
	}
}
