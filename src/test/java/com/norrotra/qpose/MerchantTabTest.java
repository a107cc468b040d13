package com.norrotra.qpose;

import static com.norrotra.qpose.RegistrationTest.logIn;
import static com.norrotra.qpose.RegistrationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.PaymentServer;

/** The merchant tab (update check, last settlement) and the tools tab (its entries, the notices). */
@RunWith(RobolectricTestRunner.class)
public class MerchantTabTest {

	/** The main screen, as the login opens it, showing the given tab. */
	static MainActivity tab(int tab) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		return main;
	}

	/** Clicks an entry of a tab of the main screen and opens the screen it starts, which must be the given one. */
	static <T extends Activity> T open(int tab, int entry, Class<T> screen) {
		MainActivity main = tab(tab);
		main.findViewById(entry).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	static JSONObject call(String path, String... keysAndValues) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		try (InputStream in = new URL(HttpUtil.buildUrl("http://posp.example:9067/service2/" + path + ".htm", params)).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	@Test
	public void anOfferedUpdateShowsItsDescription() throws Exception {
		PaymentServer.start();
		logIn("13800138000", "123456");
		tab(R.id.tab_merchant).findViewById(R.id.check_version).performClick();
		// the progress dialog of the check comes first
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		ShadowAlertDialog offer = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("版本更新", offer.getTitle().toString());
		assertEquals("修复已知问题", offer.getItems()[0].toString());
		assertEquals("提升刷卡速度", offer.getItems()[1].toString());
	}

	@Test
	public void theMerchantTabShowsTheLastSettlement() throws Exception {
		PaymentServer.start();
		logIn("13800138000", "123456");
		// a withdrawal made after the login: only getlastsettleinfo tells the tab of it
		String tradeId = call("mpay", "deviceType", "11", "amount", "31.20", "track", "6222021234567890123=2512",
				"psamNo", "88000000000000000001", "pin", "123456", "telNo", "13800138000").getString("tradeId");
		assertEquals("00", call("settle/withdraw", "telNo", "13800138000", "tradeId", tradeId).getString("respCode"));
		MainActivity main = tab(R.id.tab_merchant);
		TextView amount = (TextView) main.findViewById(R.id.tv_shanghu_fragment_money);
		waitFor(() -> amount.getText().toString().equals("31.20"));
		assertEquals("处理中", ((TextView) main.findViewById(R.id.tv_shanghu_fragment_state)).getText().toString());
	}

	@Test
	public void aToolsEntryOpensItsScreenOrTheLoginFormWhenLoggedOut() throws Exception {
		PaymentServer.start();
		logIn("13800138000", "123456");
		open(R.id.tab_tools, R.id.layout_agent, AgentInfoActivity.class);
		AppUtils.clearUserInfo();
		LoginActivity login = open(R.id.tab_tools, R.id.layout_agent, LoginActivity.class);
		assertTrue(login.findViewById(R.id.login_phone).isShown());
	}

	@Test
	public void theMerchantsPromotionRulesOpenFromTheMerchantTab() throws Exception {
		PaymentServer.start();
		logIn("13800138000", "123456");
		ShareRulesActivity rules = open(R.id.tab_merchant, R.id.shanghu_activity_pos, ShareRulesActivity.class);
		assertEquals("活动规则", ((TextView) rules.findViewById(R.id.tv_share_rules_title)).getText().toString());
	}

	@Test
	public void theNoticeListShowsTheServersNotices() throws Exception {
		PaymentServer.start();
		logIn("13800138000", "123456");
		NoticeActivity activity = open(R.id.tab_tools, R.id.layout_tongzhi, NoticeActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.list_notice_layout_details);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// The list shows its header first; the first notice is the newest.
		list.layout(0, 0, 480, 2000);
		int first = list.getHeaderViewsCount();
		assertEquals("系统升级", ((java.util.Map<?, ?>) list.getAdapter().getItem(first)).get("title"));
		TextView content = (TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.tv_notice_item_content);
		assertEquals("1月6日凌晨系统升级，暂停交易两小时", content.getText().toString());
	}
}
