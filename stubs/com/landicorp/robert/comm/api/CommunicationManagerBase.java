/*
 * Stand-in for Landi's com.landicorp.robert.comm.api.CommunicationManagerBase (vendor library not
 * available) and for the M35 card reader behind it. One M35 is always in reach, over Bluetooth
 * (name M35-0001, address 00:0D:35:00:00:01) and in the audio jack; a search finds it on the
 * channels asked for.
 *
 * exchangeData answers as the M35 does: the 4 nonce bytes of the request echoed, then frame type
 * 0 (final), a status (0 done, 8 user timeout, 4 request not understood), a 2-byte length and
 * the reply's TLV fields (tag, one length byte, value), as PackMess.unPackMesg reads them. It
 * never goes online (frame type 1), as nothing in the app forwards an 8583 message to a host.
 *
 * The card is the one presented to the reader: the system property m35.card or else the
 * environment variable M35_CARD, as track 2 data ("card number=YYMM..." or the card number
 * alone), read when a trade needs it. With no card presented such a trade ends in a user timeout.
 * The settings an "FA" request stores (merchant, terminal) live as long as the process.
 */
package com.landicorp.robert.comm.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommunicationManagerBase {
	private static final String TAG = "M35";
	static final String NAME = "M35-0001";
	static final String ADDRESS = "00:0D:35:00:00:01";
	/** Its serial number (the terminal the server knows it by): system property m35.sn, else this. */
	static final String SN = "35000001";

	/** What the M35 keeps: the settings of the last "FA" request and its voucher counter. */
	private static final Map<Integer, byte[]> settings = new HashMap<Integer, byte[]>();
	private static int voucher;

	private static final Map<DeviceCommunicationChannel, CommunicationManagerBase> managers =
			new HashMap<DeviceCommunicationChannel, CommunicationManagerBase>();

	private final DeviceCommunicationChannel channel;
	private boolean open;
	private CommunicationCallBack pending;

	public enum DeviceCommunicationChannel {
		AUDIOJACK, BLUETOOTH
	}

	public interface DeviceSearchListener {
		void discoverOneDevice(DeviceInfo deviceInfo);

		void discoverComplete();
	}

	private CommunicationManagerBase(DeviceCommunicationChannel channel) {
		this.channel = channel;
	}

	public static synchronized CommunicationManagerBase getInstance(
			DeviceCommunicationChannel channel, Context context) {
		CommunicationManagerBase manager = managers.get(channel);
		if (manager == null) {
			manager = new CommunicationManagerBase(channel);
			managers.put(channel, manager);
		}
		return manager;
	}

	/**
	 * Reports the M35 on each channel asked for, then the end of the search, on the main thread
	 * (the listeners show what is found).
	 */
	public static int searchDevices(final DeviceSearchListener listener, final boolean bluetooth,
			final boolean audioJack, long timeout, Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (audioJack) {
					listener.discoverOneDevice(device(DeviceCommunicationChannel.AUDIOJACK, NAME, null));
				}
				if (bluetooth) {
					listener.discoverOneDevice(device(DeviceCommunicationChannel.BLUETOOTH, NAME, ADDRESS));
				}
				listener.discoverComplete();
			}
		});
		return 0;
	}

	static DeviceInfo device(DeviceCommunicationChannel channel, String name, String identifier) {
		DeviceInfo info = new DeviceInfo();
		info.setDevChannel(channel);
		info.setName(name);
		info.setIdentifier(identifier);
		return info;
	}

	/** 0 when the M35 answers: in the audio jack always, over Bluetooth at its address only. */
	public int openDevice(String identifier) {
		if (channel == DeviceCommunicationChannel.BLUETOOTH && !ADDRESS.equalsIgnoreCase(identifier)) {
			return -1;
		}
		open = true;
		return 0;
	}

	public void closeResource() {
		open = false;
	}

	public int exchangeData(List<Byte> data, int timeout, final CommunicationCallBack callBack) {
		if (!open) {
			return -1;
		}
		final byte[] request = new byte[data.size()];
		for (int i = 0; i < request.length; i++) {
			request[i] = data.get(i);
		}
		synchronized (this) {
			pending = callBack;
		}
		new Thread(new Runnable() {
			public void run() {
				callBack.onSendOK();
				byte[] reply = answer(request, callBack);
				synchronized (CommunicationManagerBase.this) {
					if (pending != callBack) {
						return;
					}
					pending = null;
				}
				callBack.onReceive(reply);
			}
		}).start();
		return 0;
	}

	/** Cancelling a running exchange ends it with error 12. */
	public void cancelExchange() {
		CommunicationCallBack callBack;
		synchronized (this) {
			callBack = pending;
			pending = null;
		}
		if (callBack != null) {
			callBack.onError(12, "cancelled");
		}
	}

	/** The M35 has no printer of its own: the slip goes to the log. */
	public int printer(String title, byte[] content) {
		Log.i(TAG, title + "\n" + new String(content, java.nio.charset.Charset.forName("GB2312")));
		return 0;
	}

	/** This M35 takes no firmware. */
	public void downLoad(String filePath, com.landicorp.liu.comm.api.DownloadCallback callback) {
		Log.i(TAG, "firmware not taken: " + filePath);
	}

	/** Request: nonce (4), type, path, 2-byte length, TLV fields. */
	static byte[] answer(byte[] request, CommunicationCallBack callBack) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		int status = 0;
		Map<Integer, byte[]> in = new HashMap<Integer, byte[]>();
		if (request.length < 8 || request[4] != 0
				|| ((request[6] & 0xff) << 8 | (request[7] & 0xff)) != request.length - 8) {
			status = 4;
		} else {
			for (int i = 8; i + 1 < request.length; i += 2 + (request[i + 1] & 0xff)) {
				int len = Math.min(request[i + 1] & 0xff, request.length - i - 2);
				byte[] value = new byte[len];
				System.arraycopy(request, i + 2, value, 0, len);
				in.put(request[i] & 0xff, value);
			}
			status = trade(in, body, callBack);
		}
		byte[] fields = body.toByteArray();
		byte[] reply = new byte[8 + fields.length];
		System.arraycopy(request, 0, reply, 0, Math.min(4, request.length));
		reply[5] = (byte) status;
		reply[6] = (byte) (fields.length >> 8);
		reply[7] = (byte) fields.length;
		System.arraycopy(fields, 0, reply, 8, fields.length);
		return reply;
	}

	/** Does the trade of the request's type (tag 3) and writes the reply fields; returns the status. */
	static int trade(Map<Integer, byte[]> in, ByteArrayOutputStream out, CommunicationCallBack callBack) {
		byte[] type = in.get(0x03);
		int code = type == null || type.length == 0 ? -1 : type[0] & 0xff;
		synchronized (settings) {
			switch (code) {
			case 0xFA: // setting: keep merchant number and name, terminal, TPDU
				for (int tag : new int[] { 0x10, 0x11, 0x16, 0x1F }) {
					if (in.containsKey(tag)) {
						settings.put(tag, in.get(tag));
					}
				}
				break;
			case 0xFC: // reading the settings
				break;
			case 0x00: // sign-in, settlement, sign-out, keys, parameters: no card
			case 0x22:
			case 0x23:
			case 0xF9:
			case 0xFB:
				field(out, 0x0B, ascii("00"));
				break;
			case -1:
				return 4;
			default: // a card trade
				callBack.onProgress(new byte[] { 0, (byte) 0xC0 });
				String card = System.getProperty("m35.card", System.getenv("M35_CARD"));
				if (card == null || card.trim().isEmpty()) {
					return 8;
				}
				String[] track = card.trim().split("[=D]", 2);
				Date now = new Date();
				voucher++;
				field(out, 0x0C, ascii(track[0]));
				if (track.length > 1 && track[1].length() >= 4) {
					field(out, 0x0E, ascii(track[1].substring(0, 4)));
				}
				if (in.containsKey(0x04)) {
					field(out, 0x04, in.get(0x04));
				}
				field(out, 0x06, ascii(new SimpleDateFormat("MMdd", Locale.US).format(now)));
				field(out, 0x07, ascii(new SimpleDateFormat("HHmmss", Locale.US).format(now)));
				field(out, 0x0F, ascii(String.format(Locale.US, "%06d", voucher)));
				field(out, 0x08, ascii(new SimpleDateFormat("HHmmss", Locale.US).format(now)
						+ String.format(Locale.US, "%06d", voucher)));
				field(out, 0x0B, ascii("00"));
			}
			field(out, 0x03, type);
			for (int tag : new int[] { 0x10, 0x16 }) {
				if (settings.containsKey(tag)) {
					field(out, tag, settings.get(tag));
				}
			}
			field(out, 0x1E, ascii(System.getProperty("m35.sn", SN)));
		}
		return 0;
	}

	static void field(ByteArrayOutputStream out, int tag, byte[] value) {
		out.write(tag);
		out.write(value.length);
		out.write(value, 0, value.length);
	}

	static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.US_ASCII);
	}
}
