package zenmeza.qpos.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import reader.QposReader;
import zenmeza.qpos.bluetooth2.BtDeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class QposControllerTest {

	static final String ADDRESS = "00:11:22:AA:BB:CC", TERMINAL = "31323334353637383930";

	QposReader reader = new QposReader(TERMINAL, "8888888888888888");
	QposController qpos;

	static final QposListener IGNORE = new QposListener() {
		public void onCode(int code) {
		}

		public void onResult(BtDeviceInfo info) {
		}
	};

	/** As the screens do for the Bluetooth reader: type 177, listener, the saved address. */
	@Before
	public void connect() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		reader.switchOn(ADDRESS);
		qpos = QposController.getInstance(177);
		qpos.bindListener(app, IGNORE);
		assertTrue(QposController.setBluetoothAddress(ADDRESS));
	}

	@After
	public void close() {
		QposController.setTck(HexUtil.fromHex("8888888888888888"));
		qpos.destroy();
	}

	@Test
	public void statusConnectsAndGivesTheTerminalNumber() {
		assertEquals(0, qpos.queryStatus());
		assertTrue(QposController.isConnected());
		assertEquals(TERMINAL, qpos.getTid());
	}

	@Test
	public void tradeReturnsTrackAndPinOfThePresentedCard() {
		reader.present("6222020200112233445", "6222020200112233445=49121200000000000", "123456");
		assertEquals(0, qpos.sendTransaction("1250", 10, "583", ""));
		assertEquals(0, qpos.queryRecord());
		assertEquals("6222020200112233445D49121200000000000F", qpos.getRecordHead().substring(2));
		// ISO 9564 format 0: 06123456FFFFFFFF xor 0000020011223344
		assertTrue(qpos.getRecordTail().startsWith("06123656EEDDCCBB"));
		assertEquals(TERMINAL, qpos.getTid());
	}

	@Test
	public void commandUnderAnotherKeyIsRefused() {
		QposController.setTck(HexUtil.fromHex("0123456789ABCDEF"));
		assertEquals(QposReader.REFUSED, qpos.queryStatus());
	}

	@Test
	public void replyWithBadMacOrCrcIsRefused() {
		byte[] frame = PacketUtil.buildPacket(2, 0, 8, HexUtil.fromHex("0102"));
		assertArrayEquals(HexUtil.intToHex(0), PacketUtil.checkPacket(frame, 3));
		frame[frame.length - 1] ^= 1;
		assertArrayEquals(HexUtil.intToHex(9993), PacketUtil.checkPacket(frame, 2));
		frame[frame.length - 1] ^= 1;
		frame[frame.length - 3] ^= 1;
		assertArrayEquals(HexUtil.intToHex(9992), PacketUtil.checkPacket(frame, 3));
	}
}
