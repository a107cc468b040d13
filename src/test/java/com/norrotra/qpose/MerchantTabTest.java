package com.norrotra.qpose;

import static com.norrotra.qpose.RegistrationTest.logIn;
import static com.norrotra.qpose.RegistrationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.PaymentServer;

/**
 * The merchant tab's update check and the tools tab's notices. MerchantFragment and NoticeActivity
 * come into the build with GongJuActivity and fragment.InvokeActivity (other issues); until then
 * these tests are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantTabTest {

	static Class<?> built(String name) {
		try {
			return Class.forName("com.norrotra.qpose." + name);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	@Test
	public void anOfferedUpdateShowsItsDescription() throws Exception {
		Class<?> merchant = built("MerchantFragment");
		assumeTrue(merchant != null);
		PaymentServer.start();
		logIn("13800138000", "123456");
		GongJuHost.next = (Fragment) merchant.newInstance();
		GongJuHost host = Robolectric.buildActivity(GongJuHost.class).setup().get();
		host.findViewById(R.id.check_version).performClick();
		// the progress dialog of the check comes first
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		ShadowAlertDialog offer = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("版本更新", offer.getTitle().toString());
		assertEquals("修复已知问题", offer.getItems()[0].toString());
		assertEquals("提升刷卡速度", offer.getItems()[1].toString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theNoticeListShowsTheServersNotices() throws Exception {
		Class<?> notices = built("NoticeActivity");
		assumeTrue(notices != null);
		PaymentServer.start();
		logIn("13800138000", "123456");
		Intent intent = new Intent().putExtra("step_key", 1);
		Activity activity = Robolectric.buildActivity((Class<Activity>) notices, intent).setup().get();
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
