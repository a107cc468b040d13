package com.norrotra.qpose.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.norrotra.qpose.BeginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	private static WXEntryActivity request(Intent intent) {
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	@Test
	public void aRequestForContentOpensTheApp() {
		WXEntryActivity activity = request(new Intent().putExtra(WechatHandlerActivity.REQUEST, "get"));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(BeginActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anAppMessageShowsItsInformation() {
		request(new Intent().putExtra(WechatHandlerActivity.REQUEST, "show")
				.putExtra(WechatHandlerActivity.EXT_INFO, "invite 7731"));
		assertEquals("invite 7731", ShadowToast.getTextOfLatestToast());
	}
}
