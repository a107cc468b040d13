package com.norrotra.qpose.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;

import com.landicorp.mism35.trans.TransManager;
import com.landicorp.mism35.trans.baseClass.ErrorResult;
import com.landicorp.mism35.trans.baseClass.TransInElement;
import com.landicorp.mism35.trans.baseClass.TransOutElement;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.norrotra.qpose.RegistrationTest;
import com.norrotra.qpose.ResultCallback;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.PaymentServer;

/** The M35 as the screens drive it (reader type 1): PosDeviceManager, TransManager, the reader. */
@RunWith(RobolectricTestRunner.class)
public class PosDeviceManagerTest {

	/** A host activity: what reaches onResult goes to its screen's handler, kept here. */
	public static class Host extends Activity implements ResultCallback {
		final List<Message> messages = new ArrayList<Message>();

		public void onResult(Message msg) {
			messages.add(Message.obtain(msg));
		}
	}

	Host host = Robolectric.buildActivity(Host.class).setup().get();
	PosDeviceManager manager = PosDeviceManager.getInstance();

	@After
	public void takeCardAway() {
		System.clearProperty("m35.card");
	}

	/** The screen's handler gets message `what`; earlier ones stay in the list. */
	Message await(int what) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Message msg : host.messages) {
				if (msg.what == what) {
					return msg;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no message " + what + " in " + host.messages);
	}

	/** What the screens and the device chooser do, after the login: bind, init, search, open, report ready. */
	void connect() throws InterruptedException {
		PaymentServer.start();
		RegistrationTest.logIn("13800138000", "123456");
		manager.setActivity(host);
		manager.init(host.getApplicationContext());
		PosDeviceManager.getDevice().searchDevices(new CommunicationManagerBase.DeviceSearchListener() {
			DeviceInfo found;

			public void discoverOneDevice(DeviceInfo deviceInfo) {
				found = deviceInfo;
			}

			public void discoverComplete() {
				if (PosDeviceManager.getDevice().checkDeviceAvailable(found) == 0) {
					manager.onDeviceReady();
				} else {
					manager.onDeviceConnectFailed();
				}
			}
		}, true, false, 10000L);
		await(1103);
		host.messages.clear();
	}

	@Test
	public void deviceIsFoundOpenedAndReportsItsSerial() throws Exception {
		connect();
		assertTrue(manager.ready);
		TransInElement settings = new TransInElement();
		settings.setTransType("FC");
		manager.sendTransaction(settings);
		TransOutElement out = (TransOutElement) await(53).obj;
		assertNotNull(out.getSn());
	}

	@Test
	public void noCardGivesTheReaderErrorText() throws Exception {
		connect();
		TransInElement consume = new TransInElement();
		consume.setTransType("11");
		consume.setAmount("1.00");
		manager.sendTransaction(consume);
		assertEquals(ErrorResult.getErrorDesc(ErrorResult.M35_RESP_USER_TIMEOUT), await(51).obj);
	}

	/** With the host set and no network, the trade ends in the network error text. */
	@Test
	public void noNetworkGivesTheNetworkErrorText() throws Exception {
		// as in a fresh start: the library has opened no host connection yet
		ReflectionHelpers.setStaticField(TransManager.class, "transManager", null);
		connect();
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		TransInElement settings = new TransInElement();
		settings.setTransType("FC");
		manager.sendTransaction(settings);
		assertEquals(ErrorResult.getErrorDesc(ErrorResult.TRANS_ERROR_NETWORK), await(51).obj);
	}

	/** The key update runs with the key server the login reply names (rkisIp, rkisPort). */
	@Test
	public void keyUpdateGoesThroughTheKeyServer() throws Exception {
		connect();
		try (ServerSocket keyServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			TransInElement update = new TransInElement();
			update.setTransType("F9");
			update.setOperatorId("0001");
			manager.sendTransaction(update, InetAddress.getLoopbackAddress().getHostAddress(),
					keyServer.getLocalPort());
			keyServer.setSoTimeout(5000);
			keyServer.accept().close();
			assertNotNull(await(53).obj);
		}
	}
}
