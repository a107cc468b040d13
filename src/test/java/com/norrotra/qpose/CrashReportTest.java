package com.norrotra.qpose;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	@Test
	public void anUncaughtExceptionIsReportedToTheServer() throws Exception {
		PaymentServer server = PaymentServer.start();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		try {
			Robolectric.buildActivity(BeginActivity.class).setup();
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("reader went away");
			});
			crashing.setDaemon(true);
			crashing.start();
			long end = System.currentTimeMillis() + 5000;
			while (!reported(server) && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertTrue(reported(server));
	}

	static boolean reported(PaymentServer server) {
		return server.feedback().stream().anyMatch(report -> report.get("content").contains("reader went away")
				&& "android jupos".equals(report.get("platform")));
	}
}
