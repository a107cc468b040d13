package com.norrotra.qpose;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvotro.protol.android.CommandReturn;
import com.norrotra.qpose.adapter.CSwiperManager;
import com.norrotra.qpose.adapter.DeviceListAdapter;
import com.norrotra.qpose.listener.OnPayMessageListener;
import com.norrotra.qpose.util.PosController;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import reader.ReaderDesk;
import zenmeza.qpos.bluetooth.HexUtil;

/** The three elvotro reader paths, driven as their screens drive them. */
@RunWith(RobolectricTestRunner.class)
public class CardReaderTest {
	static final String PAN = "6217001234567890";
	static final String TRACK2 = PAN + "=30121010000012345";
	static final String TRACK2_HEX = "363231373030313233343536373839303D3330313231303130303030303132333435";
	static final String ICC = "9F2608A1B2C3D4E5F607189F2701809F3602001C";

	/** A pay activity as the readers see it: it keeps what they post. */
	public static class Host extends Activity implements ResultCallback, OnPayMessageListener {
		final List<Message> got = new ArrayList<Message>();

		@Override
		public void onResult(Message msg) {
			got.add(Message.obtain(msg));
		}

		@Override
		public void postMessage(Message msg) {
			synchronized (got) {
				got.add(msg);
			}
		}
	}

	/** Runs the main looper until a message with this what has come, and returns it. */
	static Message await(List<Message> got, int what) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (got) {
				for (Message m : got) {
					if (m.what == what) {
						return m;
					}
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no message " + what + " in " + got);
	}

	@Test
	public void bleReaderReturnsTrackPinBlockAndPsamNumber() throws Exception {
		ReaderDesk.plug("A1B2C3D4E5");
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		PosController controller = PosController.getInstance(host.getApplicationContext());
		controller.setCallback(host);
		controller.init(host.getApplicationContext());
		await(host.got, 31);
		ReaderDesk.present(new ReaderDesk.Card(PAN, TRACK2, "123456", null));
		controller.executeExtCommand(new byte[] { 1 }, "000000000100".getBytes(), controller.keyBytes);
		CommandReturn ret = (CommandReturn) await(host.got, 14).obj;
		assertEquals(TRACK2_HEX, HexUtil.toHex(ret.Return_PSAMTrack, ret.Return_PSAMTrack.length));
		assertEquals("06124457DCBA9876", HexUtil.toHex(ret.Return_PSAMPIN, ret.Return_PSAMPIN.length));
		assertEquals("A1B2C3D4E5", HexUtil.toHex(ret.Return_PSAMNo, ret.Return_PSAMNo.length));
	}

	@Test
	public void bleReaderOutOfRangeGivesConnectTimeout() throws Exception {
		ReaderDesk.plug(null);
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		PosController controller = PosController.getInstance(host.getApplicationContext());
		controller.setCallback(host);
		controller.init(host.getApplicationContext());
		await(host.got, 33);
	}

	/** A handler like the pay activity's that SwipeCardFragment hands to CSwiperManager. */
	static Handler collector(final List<Message> got) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		};
	}

	@Test
	public void cswiperSwipeReachesTheHandlerAsCardData() throws Exception {
		ReaderDesk.plug("FFFF9876543210E00001");
		List<Message> got = new ArrayList<Message>();
		CSwiperManager manager = new CSwiperManager(RuntimeEnvironment.getApplication(), collector(got));
		manager.readKsn();
		assertEquals("FFFF9876543210E00001", await(got, 1049).getData().getString("KSN"));
		ReaderDesk.present(new ReaderDesk.Card(PAN, TRACK2, "", null));
		manager.startSwipe("012");
		Bundle card = await(got, 1045).getData();
		assertEquals(PAN, card.getString("iccardnum"));
		assertEquals(TRACK2_HEX, card.getString("encTracks"));
		assertEquals("FFFF9876543210E00001", card.getString("ksn"));
		manager.release();
	}

	/** Unplugged, the reader refuses the swipe; plugged back in, it reads again. */
	@Test
	public void cswiperUnpluggedRefusesTheSwipe() throws Exception {
		ReaderDesk.plug("FFFF9876543210E00001");
		List<Message> got = new ArrayList<Message>();
		CSwiperManager manager = new CSwiperManager(RuntimeEnvironment.getApplication(), collector(got));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 0));
		await(got, 1038);
		got.clear();
		manager.startSwipe("012");
		await(got, 1038);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG")
				.putExtra("state", 1).putExtra("microphone", 1));
		shadowOf(Looper.getMainLooper()).idle();
		manager.readKsn();
		assertEquals("FFFF9876543210E00001", await(got, 1049).getData().getString("KSN"));
		manager.release();
	}

	@Test
	public void type11DeliversSwipeAndChipData() throws Exception {
		ReaderDesk.plug("0102030405");
		final Host host = Robolectric.buildActivity(Host.class).setup().get();
		final DeviceListAdapter adapter = new DeviceListAdapter(host);
		adapter.initReader();
		await(host.got, 3);
		adapter.checkDevice();
		assertEquals("0102030405", await(host.got, 4).getData().getString("ksn"));
		ReaderDesk.present(new ReaderDesk.Card(PAN, TRACK2, "", null));
		adapter.startSwipe("1.00", 0);
		Bundle swiped = await(host.got, 21).getData();
		assertEquals(TRACK2_HEX, swiped.getString("track"));
		assertEquals(PAN, swiped.getString("cardnum"));

		ReaderDesk.present(new ReaderDesk.Card(PAN, TRACK2, "", ICC));
		adapter.startSwipe("1.00", 1);
		Bundle chip = await(host.got, 13).getData();
		assertEquals(ICC, chip.getString("data55"));
		assertEquals(PAN, chip.getString("iccardnum"));
		// the PIN screen after the trade, as CardPaymentFragment does it
		new DeviceListAdapter(host);
		DeviceListAdapter.checkIn("898100012340001", "10000001");
		assertEquals(ICC, await(host.got, 9).getData().getString("data55"));
	}

	@Test
	public void type11WithoutReaderReportsConnectFailure() throws Exception {
		ReaderDesk.plug(null);
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		new DeviceListAdapter(host).initReader();
		await(host.got, 2);
	}
}
