package com.norrotra.qpose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/** Starts the launcher and waits for the activity its splash delay opens. */
	static Intent launch() throws InterruptedException {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		Activity begin = Robolectric.buildActivity(BeginActivity.class).setup().get();
		long end = System.currentTimeMillis() + 5000;
		Intent next = null;
		while (next == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull("the splash opened nothing", next);
		assertTrue(begin.isFinishing());
		return next;
	}

	@Test
	public void firstRunShowsTheGuideAndItsEndOpensLogin() throws Exception {
		Intent next = launch();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		View start = guide.findViewById(R.id.btn_guide_start);
		assertEquals(View.GONE, start.getVisibility());
		((ViewPager) guide.findViewById(R.id.guidePages)).setCurrentItem(4, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		Intent login = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void finishedGuideLeadsStraightToTheLoginScreen() throws Exception {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		GuideActivity.openLogin(guide);

		Intent next = launch();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login).getVisibility());
		assertTrue(login.findViewById(R.id.btn_register).isShown());
		assertTrue(login.findViewById(R.id.btn_test_account_login).isShown());
	}
}
