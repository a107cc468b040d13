package com.norrotra.qpose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.Permission;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	@Test
	public void anUncaughtExceptionIsReportedToTheServerAndEndsTheApp() throws Exception {
		PaymentServer server = PaymentServer.start();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// the handler ends the process once it has reported; the exit is caught here instead
		final AtomicInteger exit = new AtomicInteger(Integer.MIN_VALUE);
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exit.set(status);
				throw new SecurityException("exit");
			}
		});
		try {
			Robolectric.buildActivity(BeginActivity.class).setup();
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("reader went away");
			});
			crashing.setDaemon(true);
			crashing.start();
			long end = System.currentTimeMillis() + 10000;
			while (exit.get() == Integer.MIN_VALUE && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
		} finally {
			System.setSecurityManager(null);
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertTrue(reported(server));
		assertEquals(1, exit.get());
	}

	static boolean reported(PaymentServer server) {
		return server.feedback().stream().anyMatch(report -> report.get("content").contains("reader went away")
				&& "android jupos".equals(report.get("platform")));
	}
}
