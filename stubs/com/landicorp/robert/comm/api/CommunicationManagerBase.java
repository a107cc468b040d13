/*
 * Stand-in for Landi's com.landicorp.robert.comm.api.CommunicationManagerBase (vendor library not
 * available) and for the M35 card reader behind it. One M35 is always in reach, over Bluetooth
 * (name M35-0001, address 00:0D:35:00:00:01) and in the audio jack; a search finds it on the
 * channels asked for.
 *
 * exchangeData answers as the M35 does: the 4 nonce bytes of the request echoed, then the frame
 * type, a status (0 done, 8 user timeout, 4 request not understood), a 2-byte length and the
 * reply's TLV fields (tag, one length byte, value), as PackMess.unPackMesg reads them. Sign-in
 * ("00") and the card trades go online first: frame type 1 holds the 2-byte length and ISO 8583
 * message (iso8583.Iso8583) for the host, then the TLV; the host's answer, sent back to the M35
 * (request type 1), decides the final frame (type 0): approved with the host's reference number
 * (field 37), or refused with the host's response code (field 39, as BCD) as the status. Sign-in
 * takes the PIN key from field 62; the PIN block (ISO 9564 format 0) goes out under it.
 *
 * The card is the one presented to the reader: the system property m35.card or else the
 * environment variable M35_CARD, as track 2 data ("card number=YYMM..." or the card number
 * alone), read when a trade needs it; its PIN is typed on the M35's keypad: m35.pin or M35_PIN.
 * With no card presented such a trade ends in a user timeout. The settings an "FA" request
 * stores (merchant, terminal) live as long as the process (in its system properties, as
 * Robolectric loads this class anew in each sandbox).
 */
package com.landicorp.robert.comm.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.landicorp.mism35.trans.baseClass.StringUtil;
import com.landicorp.mpos.util.ByteUtils;

import iso8583.Iso8583;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CommunicationManagerBase {
	private static final String TAG = "M35";
	static final String NAME = "M35-0001";
	static final String ADDRESS = "00:0D:35:00:00:01";
	/** Its serial number (the terminal the server knows it by): system property m35.sn, else this. */
	static final String SN = "35000001";

	/** What the M35 keeps: the settings of the last "FA" request and its voucher counter. */
	@SuppressWarnings("unchecked")
	private static final Map<Integer, byte[]> settings = (Map<Integer, byte[]>) System.getProperties()
			.computeIfAbsent("m35.settings", k -> new HashMap<Integer, byte[]>());
	private static int voucher;
	/** The PIN key of the last sign-in; the request and the 8583 message of the trade awaiting its host. */
	private static byte[] pinKey;
	private static Map<Integer, byte[]> pendingRequest;
	private static Map<Integer, String> pendingMessage;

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
		if (request.length < 8 || request[4] < 0 || request[4] > 1
				|| ((request[6] & 0xff) << 8 | (request[7] & 0xff)) != request.length - 8) {
			status = 4;
		} else if (request[4] == 1) { // the host's answer (status 0), or none came
			status = request[5] != 0 ? 3 : hostAnswer(Arrays.copyOfRange(request, 10, request.length), body);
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
		reply[4] = (byte) (status < 0 ? 1 : 0);
		reply[5] = (byte) Math.max(status, 0);
		reply[6] = (byte) (fields.length >> 8);
		reply[7] = (byte) fields.length;
		System.arraycopy(fields, 0, reply, 8, fields.length);
		return reply;
	}

	/**
	 * Does the trade of the request's type (tag 3) and writes the reply fields; returns the status,
	 * or -1 when the reply goes to the host (frame type 1).
	 */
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
			case 0x00: // sign-in: the host hands out the PIN key
				return online("0800", new TreeMap<Integer, String>(), in, out);
			case 0x22: // settlement, sign-out, keys, parameters: no card
			case 0x23:
			case 0xF9:
			case 0xFB:
				field(out, 0x0B, ascii("00"));
				break;
			case -1:
				return 4;
			default: // a card trade: the card and its PIN, for the host (consume, balance, revoke)
				callBack.onProgress(new byte[] { 0, (byte) 0xC0 });
				String card = System.getProperty("m35.card", System.getenv("M35_CARD"));
				if (card == null || card.trim().isEmpty()) {
					return 8;
				}
				Map<Integer, String> iso = new TreeMap<Integer, String>();
				String pan = card.trim().split("[=D]", 2)[0];
				iso.put(2, pan);
				iso.put(3, code == 0x10 ? "310000" : code == 0x12 ? "200000" : "000000");
				if (in.containsKey(0x04)) {
					iso.put(4, ByteUtils.byteArray2HexString(in.get(0x04)));
				}
				if (in.containsKey(0xA8)) {
					iso.put(37, text(in.get(0xA8)));
				}
				iso.put(35, card.trim());
				String pin = System.getProperty("m35.pin", System.getenv("M35_PIN"));
				if (pin != null && !pin.isEmpty()) {
					iso.put(52, text(pinBlock(pin, pan)));
				}
				byte[] app = in.get(0x33); // the app's own fields: their count, then field number, BER length, value
				for (int i = 1; app != null && i + 1 < app.length;) {
					int length = app[i + 1] & 0xff;
					int at = i + 2;
					if (length > 0x80) {
						int n = length & 0x7f;
						for (length = 0; n > 0; n--) {
							length = length << 8 | (app[at++] & 0xff);
						}
					}
					iso.put(app[i] & 0xff, text(Arrays.copyOfRange(app, at, at + length)));
					i = at + length;
				}
				return online("0200", iso, in, out);
			}
			tail(type, out);
		}
		return 0;
	}

	/** Frame type 1: the 8583 message (with trace, terminal and merchant) for the host, then the TLV. */
	static int online(String mti, Map<Integer, String> iso, Map<Integer, byte[]> in, ByteArrayOutputStream out) {
		iso.put(0, mti);
		iso.put(11, String.format(Locale.US, "%06d", ++voucher));
		if (settings.containsKey(0x16)) {
			iso.put(41, text(settings.get(0x16)));
		}
		if (settings.containsKey(0x10)) {
			iso.put(42, text(settings.get(0x10)));
		}
		byte[] message = Iso8583.pack(iso);
		out.write(message.length >> 8);
		out.write(message.length);
		out.write(message, 0, message.length);
		field(out, 0x03, in.get(0x03));
		pendingRequest = in;
		pendingMessage = iso;
		return -1;
	}

	/** The final frame of the trade awaiting its host, from the host's answer; returns the status. */
	static int hostAnswer(byte[] message, ByteArrayOutputStream out) {
		Map<Integer, byte[]> in = pendingRequest;
		Map<Integer, String> sent = pendingMessage;
		Map<Integer, String> reply = Iso8583.unpack(message);
		String code = reply.getOrDefault(39, "");
		if (!code.equals("00")) {
			return code.matches("[0-9]{2}") ? Integer.parseInt(code, 16) : 1;
		}
		if (reply.containsKey(62)) {
			pinKey = StringUtil.hexStringToBytes(reply.get(62).substring(0, 32));
		}
		if (sent.containsKey(2)) {
			Date now = new Date();
			field(out, 0x0C, ascii(sent.get(2)));
			String[] track = sent.get(35).split("[=D]", 2);
			if (track.length > 1 && track[1].length() >= 4) {
				field(out, 0x0E, ascii(track[1].substring(0, 4)));
			}
			String balance = reply.get(54);
			if (balance != null || in.containsKey(0x04)) {
				field(out, 0x04, balance != null ? StringUtil.hexStringToBytes(balance.substring(balance.length() - 12)) : in.get(0x04));
			}
			field(out, 0x06, ascii(new SimpleDateFormat("MMdd", Locale.US).format(now)));
			field(out, 0x07, ascii(new SimpleDateFormat("HHmmss", Locale.US).format(now)));
			field(out, 0x0F, ascii(sent.get(11)));
			field(out, 0x08, ascii(reply.getOrDefault(37, "").trim()));
		}
		field(out, 0x0B, ascii("00"));
		tail(in.get(0x03), out);
		return 0;
	}

	/** The fields every final frame ends with: the trade type, merchant, terminal, serial. */
	static void tail(byte[] type, ByteArrayOutputStream out) {
		field(out, 0x03, type);
		for (int tag : new int[] { 0x10, 0x16 }) {
			if (settings.containsKey(tag)) {
				field(out, tag, settings.get(tag));
			}
		}
		field(out, 0x1E, ascii(System.getProperty("m35.sn", SN)));
	}

	/** ISO 9564 format 0, under the PIN key of the last sign-in (triple DES; in clear before any). */
	static byte[] pinBlock(String pin, String pan) {
		byte[] block = StringUtil.hexStringToBytes(String.format("%02d%s", pin.length(), pin) + "FFFFFFFFFFFFFFFF".substring(pin.length() + 2));
		byte[] account = StringUtil.hexStringToBytes("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
		for (int i = 0; i < 8; i++) {
			block[i] ^= account[i];
		}
		if (pinKey == null) {
			return block;
		}
		byte[] key = Arrays.copyOf(pinKey, 24);
		System.arraycopy(pinKey, 0, key, 16, 8);
		try {
			Cipher des = Cipher.getInstance("DESede/ECB/NoPadding");
			des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
			return des.doFinal(block);
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	static void field(ByteArrayOutputStream out, int tag, byte[] value) {
		out.write(tag);
		out.write(value.length);
		out.write(value, 0, value.length);
	}

	static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	static String text(byte[] b) {
		return new String(b, StandardCharsets.ISO_8859_1);
	}
}
