package com.norrotra.qpose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.util.AppUtils;

import server.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	/** Runs the main looper until the condition holds (a few seconds at most). */
	static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Logs in through the login form; the login screen is returned as it closes. */
	public static LoginActivity logIn(String phone, String password) throws InterruptedException {
		AppUtils.clearUserInfo();
		AppConfig.telNo = null;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("step_key", 1)).setup().get();
		type(login, R.id.login_phone, phone);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.btn_do_login).performClick();
		waitFor(login::isFinishing);
		return login;
	}

	/** Fills the registration form as a person would (scope from its dialog) and confirms it. */
	static RegistrationActivity register(String phone, String name) {
		RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		type(activity, R.id.et_reg_one_name, name);
		type(activity, R.id.et_reg_one_num, "110101199001011234");
		type(activity, R.id.et_reg_one_call, name + "的小店");
		type(activity, R.id.et_reg_one_address, "北京市东城区东长安街1号");
		type(activity, R.id.et_reg_one_phone, phone);
		activity.findViewById(R.id.tv_reg_one_scope).performClick();
		AlertDialog scope = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(scope).clickOnItem(1);
		activity.findViewById(R.id.btn_reg_one_sure).performClick();
		return activity;
	}

	@Test
	public void theNewMerchantCanLogIn() throws Exception {
		PaymentServer server = PaymentServer.start();
		RegistrationActivity activity = register("13900001111", "李雷");
		waitFor(activity::isFinishing);
		assertEquals("零售", server.merchant("13900001111").get("mccTypeText"));
		String toast = ShadowToast.getTextOfLatestToast();
		String password = toast.substring(toast.length() - 6);

		logIn("13900001111", password);
		assertEquals("13900001111", AppConfig.telNo);
		assertEquals("李雷的小店", AppUtils.getUserInfo().getAccountName());
	}

	/**
	 * A phone number registered twice is refused. 注册 opened again gives an empty form to fill, and
	 * turned with the phone, that form keeps what was typed.
	 */
	@Test
	public void aPhoneNumberRegisteredTwiceIsRefused() throws Exception {
		PaymentServer.start();
		RegistrationActivity activity = register("13800138000", "韩梅梅");
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());

		ActivityController<RegistrationActivity> again = Robolectric.buildActivity(RegistrationActivity.class).setup();
		EditText name = (EditText) again.get().findViewById(R.id.et_reg_one_name);
		assertEquals("", name.getText().toString());
		assertTrue(name.isFocusable());
		type(again.get(), R.id.et_reg_one_name, "李雷");
		again.recreate();
		assertEquals(1, ((ViewGroup) again.get().findViewById(R.id.login_content)).getChildCount());
		assertEquals("李雷", ((EditText) again.get().findViewById(R.id.et_reg_one_name)).getText().toString());
	}

	@Test
	public void anEmptyFieldIsRefusedBeforeAnyRequest() throws Exception {
		PaymentServer server = PaymentServer.start();
		RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		type(activity, R.id.et_reg_one_phone, "13900002222");
		type(activity, R.id.et_reg_one_name, "");
		activity.findViewById(R.id.btn_reg_one_sure).performClick();
		assertNotNull(((EditText) activity.findViewById(R.id.et_reg_one_name)).getError());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(server.merchant("13900002222"));
	}

	static RegCompleteInfoActivity openMerchantData() throws InterruptedException {
		Intent intent = new Intent().putExtra("USER", true);
		RegCompleteInfoActivity activity = Robolectric.buildActivity(RegCompleteInfoActivity.class, intent).setup().get();
		EditText name = (EditText) activity.findViewById(R.id.et_reg_one_name);
		waitFor(() -> name.getText().length() > 0);
		return activity;
	}

	@Test
	public void savedMerchantDataIsReadBackOnTheNextLogin() throws Exception {
		PaymentServer server = PaymentServer.start();
		logIn("13800138000", "123456");
		RegCompleteInfoActivity activity = openMerchantData();
		assertEquals("Zhang San", ((EditText) activity.findViewById(R.id.et_reg_one_name)).getText().toString());
		assertEquals("Test Shop", ((EditText) activity.findViewById(R.id.et_reg_one_call)).getText().toString());
		type(activity, R.id.et_reg_one_num, "310101198001011234");
		type(activity, R.id.et_reg_one_address, "上海市浦东新区世纪大道100号");
		type(activity, R.id.et_reg_one_phone, "02188886666");
		activity.findViewById(R.id.tv_reg_one_scope).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		activity.findViewById(R.id.btn_reg_one_sure).performClick();
		waitFor(activity::isFinishing);
		assertEquals("上海市浦东新区世纪大道100号", server.merchant("13800138000").get("address"));

		logIn("13800138000", "123456");
		activity = openMerchantData();
		assertEquals("上海市浦东新区世纪大道100号",
				((EditText) activity.findViewById(R.id.et_reg_one_address)).getText().toString());
		assertEquals("02188886666", ((EditText) activity.findViewById(R.id.et_reg_one_phone)).getText().toString());
		assertEquals("310101198001011234", ((EditText) activity.findViewById(R.id.et_reg_one_num)).getText().toString());
	}
}
