package com.norrotra.qpose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.norrotra.qpose.data.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	LoginActivity login;

	@Before
	public void openForm() {
		PaymentServer.start();
		AppConfig.telNo = null;
		Intent intent = new Intent().putExtra("step_key", 1);
		login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	void submit(String phone, String password) throws InterruptedException {
		((EditText) login.findViewById(R.id.login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.btn_do_login).performClick();
		for (int i = 0; i < 250 && !login.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void testAccountReachesTheMainScreenWithItsFourTabs() throws Exception {
		Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.btn_test_account_login)
				.performClick();
		Intent next = null;
		for (int i = 0; i < 250 && next == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13800138000", AppConfig.telNo);

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		int[] tabs = { R.id.tab_collect, R.id.tab_trades, R.id.tab_tools, R.id.tab_merchant };
		Class<?>[] screens = { AmountInputFragment.class, LiushuiFragment.class, ToolFragment.class,
				MerchantFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(screens[i].isInstance(main.getSupportFragmentManager().findFragmentById(R.id.main_content)));
			assertTrue(main.findViewById(tabs[i]).isSelected());
		}
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
		submit("13800138000", "654321");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(AppConfig.telNo);
		assertTrue(login.findViewById(R.id.login_phone).isShown());
	}

	@Test
	public void emptyPhoneIsRefusedBeforeAnyRequest() throws Exception {
		submit("", "123456");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// login() shows its progress dialog only when it sends the request
		assertNull(ShadowDialog.getLatestDialog());
	}
}
