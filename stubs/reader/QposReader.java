package reader;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import zenmeza.qpos.PosAudio.NativeInterface.ShadowCodec;

/**
 * Stands in for the QPOS card reader ("聚POS2.0", reader type 2 of the screens): the device on the
 * far side of the Bluetooth link (Robolectric's Bluetooth socket) or of the audio jack
 * (Robolectric's audio track and recorder).
 * <p>
 * Frames both ways: [77][length after byte 2, 2 bytes][0][tag][cmd][status or packet length]
 * [data length, 2 bytes][data][MAC, 4 bytes][XOR of all bytes before]. The MAC is single DES
 * under the reader's key (TCK) of the XOR of 8-byte blocks of bytes 3.. before the MAC, zero
 * padded. A command whose CRC or MAC does not check is answered with status 0x0A; the status
 * command is also taken under the factory key 8888888888888888, which the app uses until it signs on.
 * <p>
 * Commands: 02 00 status, answered 02 00 with [version, 8][terminal number, 10]; 02 88 trade,
 * answered at once like status, then, once a card is presented, 02 88 with the record
 * [track length][track 2, hex, '=' as D, F padded][PIN block, ISO 9564 format 0, 8]
 * [the trade's 3 random digits, FF padded to 4][terminal number, 10][time yyMMddHHmmss, 6][trade count, 2].
 * The card comes from {@link #present}; nothing is read until then.
 */
public final class QposReader {

	public static final int REFUSED = 0x0A;

	private static final byte[] VERSION = "QPOS2.00".getBytes();
	/** The key a reader comes with (and PacketUtil starts with) before a sign-on hands out its own. */
	private static final byte[] FACTORY_KEY = hex("8888888888888888");

	private final byte[] terminal;
	private volatile byte[] key;
	private volatile String[] card;
	private int trades = 0;

	/**
	 * @param terminalNo the reader's terminal (PSAM) number, 20 hex digits
	 * @param keyHex the reader's MAC key, 16 hex digits
	 */
	public QposReader(String terminalNo, String keyHex) {
		terminal = hex(terminalNo);
		key = hex(keyHex);
	}

	public void setKey(String keyHex) {
		key = hex(keyHex);
	}

	/** A card swiped and its PIN keyed in, for the waiting trade or the next one. */
	public void present(String cardNo, String track2, String pin) {
		card = new String[] { cardNo, track2, pin };
	}

	/**
	 * Switches the reader on at the given Bluetooth address: answers each discovery the app starts
	 * (ACTION_FOUND, named "QPOS") and serves the RFCOMM socket the app gets for it (Robolectric
	 * hands out one socket), until the link closes.
	 */
	public void switchOn(String address) throws Exception {
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		final BluetoothDevice device = adapter.getRemoteDevice(address);
		Shadows.shadowOf(device).setName("QPOS");
		Thread inRange = new Thread("qpos reader in range") {
			@Override
			public void run() {
				try {
					for (boolean seen = false;; Thread.sleep(20)) {
						boolean discovering = adapter.isDiscovering();
						if (discovering && !seen) {
							final Intent found = new Intent(BluetoothDevice.ACTION_FOUND)
									.putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50);
							new Handler(Looper.getMainLooper()).post(() -> RuntimeEnvironment.getApplication().sendBroadcast(found));
						}
						seen = discovering;
					}
				} catch (InterruptedException e) {
				}
			}
		};
		inRange.setDaemon(true);
		inRange.start();
		BluetoothSocket socket = device
				.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		ShadowBluetoothSocket shadow = Shadow.extract(socket);
		final InputStream in = shadow.getOutputStreamSink();
		final OutputStream out = shadow.getInputStreamFeeder();
		Thread serve = new Thread("qpos reader") {
			@Override
			public void run() {
				ByteArrayOutputStream pending = new ByteArrayOutputStream();
				try {
					while (true) {
						// available() first: the app's writing thread ends after each command,
						// and a blocking read on the pipe would then fail.
						int n = in.available();
						if (n == 0) {
							Thread.sleep(10);
							continue;
						}
						byte[] buf = new byte[n];
						in.read(buf);
						pending.write(buf);
						byte[] frame;
						while ((frame = takeFrame(pending)) != null) {
							for (byte[] reply : answer(frame)) {
								out.write(reply);
								out.flush();
								// the next answer (a trade's record) follows as a read card does, not
								// in the same read as this one
								Thread.sleep(300);
							}
						}
					}
				} catch (Exception e) {
					// the link was closed
				}
			}
		};
		serve.setDaemon(true);
		serve.start();
	}

	/**
	 * Plugs the reader into the audio jack: the headset plug broadcast, then it hears what the app
	 * plays (Robolectric's AudioTrack) and answers into the microphone (Robolectric's AudioRecord),
	 * in the line code of the modem stand-in {@link ShadowCodec}.
	 */
	public void plugIn(Context context) {
		final ShadowCodec.Decoder heard = new ShadowCodec.Decoder();
		final LinkedBlockingQueue<Byte> mic = new LinkedBlockingQueue<Byte>();
		ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
			public void onAudioDataWritten(AudioTrack track, byte[] pcm, AudioFormat format) {
				heard.add(pcm);
				for (byte[] next; (next = heard.next()) != null;) {
					final byte[] frame = next;
					new Thread("qpos reader") {
						public void run() {
							try {
								for (byte[] reply : answer(frame)) {
									// the next answer (a trade's record) follows once this one is
									// heard out, as a read card does
									while (!mic.isEmpty()) {
										Thread.sleep(20);
									}
									Thread.sleep(300);
									for (byte b : ShadowCodec.modulate(reply)) {
										mic.add(b);
									}
								}
							} catch (InterruptedException e) {
							}
						}
					}.start();
				}
			}
		});
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
				// in real time: 44100 samples of 2 bytes a second, silence when nothing is said
				try {
					Thread.sleep(Math.max(1, size / 88));
				} catch (InterruptedException e) {
					return 0;
				}
				for (int i = 0; i < size; i++) {
					Byte b = mic.poll();
					buf[offset + i] = b == null ? 0 : b;
				}
				return size;
			}
		});
		Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1);
		context.sendStickyBroadcast(plug);
	}

	/** Takes one whole frame from the bytes received; bytes before a frame start are dropped. */
	static byte[] takeFrame(ByteArrayOutputStream pending) {
		byte[] data = pending.toByteArray();
		int start = 0;
		while (start < data.length && data[start] != 77) {
			start++;
		}
		if (data.length - start < 3) {
			return null;
		}
		int length = ((data[start + 1] & 0xFF) << 8) + (data[start + 2] & 0xFF) + 4;
		if (data.length - start < length) {
			return null;
		}
		pending.reset();
		pending.write(data, start + length, data.length - start - length);
		return Arrays.copyOfRange(data, start, start + length);
	}

	/** The replies to one command frame, in the order sent. */
	byte[][] answer(byte[] frame) throws InterruptedException {
		int tag = frame[4] & 0xFF, cmd = frame[5] & 0xFF;
		byte[] got = Arrays.copyOfRange(frame, frame.length - 5, frame.length - 1);
		// the status command is also taken under the factory key, which the app MACs with until it signs on
		if (frame[frame.length - 1] != crc(frame) || !Arrays.equals(got, mac(frame, key))
				&& !(tag == 0x02 && cmd == 0x00 && Arrays.equals(got, mac(frame, FACTORY_KEY)))) {
			return new byte[][] { build(tag, 0x00, REFUSED, new byte[0]) };
		}
		byte[] status = concat(VERSION, terminal);
		if (tag == 0x02 && cmd == 0x88) {
			byte[] data = Arrays.copyOfRange(frame, 9, frame.length - 5);
			return new byte[][] { build(0x02, 0x00, 0, status), build(0x02, 0x88, 0, record(data)) };
		}
		return new byte[][] { build(tag, 0x00, 0, status) };
	}

	/** Waits for the card, then makes the trade's record. */
	private byte[] record(byte[] trade) throws InterruptedException {
		while (card == null) {
			Thread.sleep(20);
		}
		String[] c = card;
		card = null;
		String t = c[1].replace('=', 'D');
		byte[] track = hex(t.length() % 2 == 0 ? t : t + "F");
		String random = new String(trade, 2, trade[1]);
		String pan = c[0].substring(c[0].length() - 13, c[0].length() - 1);
		String pinField = ("0" + c[2].length() + c[2] + "FFFFFFFFFFFFFF").substring(0, 16);
		byte[] pinBlock = xor(hex(pinField), hex("0000" + pan));
		byte[] time = hex(new SimpleDateFormat("yyMMddHHmmss").format(new Date()));
		trades++;
		return concat(new byte[] { (byte) track.length }, track, pinBlock, (random + "\u00FF\u00FF\u00FF\u00FF").substring(0, 4)
				.getBytes(StandardCharsets.ISO_8859_1), terminal, time,
				new byte[] { (byte) (trades >> 8), (byte) trades });
	}

	/** A reply frame with its MAC and CRC. */
	byte[] build(int tag, int cmd, int status, byte[] data) {
		byte[] frame = new byte[data.length + 14];
		int len = data.length + 10;
		frame[0] = 77;
		frame[1] = (byte) (len >> 8);
		frame[2] = (byte) len;
		frame[4] = (byte) tag;
		frame[5] = (byte) cmd;
		frame[6] = (byte) status;
		frame[7] = (byte) (data.length >> 8);
		frame[8] = (byte) data.length;
		System.arraycopy(data, 0, frame, 9, data.length);
		System.arraycopy(mac(frame), 0, frame, frame.length - 5, 4);
		frame[frame.length - 1] = crc(frame);
		return frame;
	}

	private byte[] mac(byte[] frame) {
		return mac(frame, key);
	}

	private byte[] mac(byte[] frame, byte[] key) {
		byte[] block = new byte[8];
		for (int i = 3; i < frame.length - 5; i++) {
			block[(i - 3) % 8] ^= frame[i];
		}
		try {
			Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
			des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
			return Arrays.copyOf(des.doFinal(block), 4);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte crc(byte[] frame) {
		byte x = 0;
		for (int i = 0; i < frame.length - 1; i++) {
			x ^= frame[i];
		}
		return x;
	}

	private static byte[] xor(byte[] a, byte[] b) {
		byte[] r = new byte[a.length];
		for (int i = 0; i < a.length; i++) {
			r[i] = (byte) (a[i] ^ b[i]);
		}
		return r;
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.write(p, 0, p.length);
		}
		return out.toByteArray();
	}

	static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
