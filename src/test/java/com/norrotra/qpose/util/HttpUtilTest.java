package com.norrotra.qpose.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.norrotra.qpose.data.HttpResponse;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

	Message received;
	Object obj;
	Looper looper;

	/** Sends and lets the main looper run until the callback had the reply. */
	void send(String url, int what) throws InterruptedException {
		HttpUtil.sendRequest(url, new HttpUtil.HttpCallback() {
			@Override
			public void handleMessage(Message msg) {
				received = Message.obtain(msg);
				obj = msg.obj;
				looper = Looper.myLooper();
			}
		}, what);
		long end = System.currentTimeMillis() + 10000;
		while (received == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("no reply reached the callback", received);
		assertSame(Looper.getMainLooper(), looper);
	}

	@Test
	public void replyReachesTheCallbackOnTheMainThreadWithItsCode() throws Exception {
		PaymentServer.start();
		send("http://pos.payment.example:9067/service2/getappversion.htm", 1023);
		assertEquals(1023, received.what);
		HttpResponse response = (HttpResponse) obj;
		assertTrue(AppUtils.parseAppUpdate(response.getBody()).isSuccess());
	}

	@Test
	public void refusedConnectionGivesAnEmptyBody() throws Exception {
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		send("http://localhost:" + port + "/service2/getappversion.htm", 1021);
		assertEquals(1021, received.what);
		assertNull(((HttpResponse) obj).getBody());
	}
}
