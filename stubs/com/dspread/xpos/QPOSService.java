package com.dspread.xpos;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the QPOS reader SDK (com.dspread.xpos, served by no registry) and the reader behind it,
 * written from the calls of device/QposConnectionManager. It answers in the order the app expects:
 * connected, reset, id, amount request, then the card, then for a chip the EMV steps, online
 * process, batch data and transaction result. Every answer goes through the listener's Handler.
 *
 * The card is the one presented: by a test with {@link #swipeCard} or {@link #insertCard}, or by the
 * person running the app with -Dqpos.swipe=TRACK2 or -Dqpos.chip=TLVHEX (and -Dqpos.pin=PIN, keyed
 * on the reader), or QPOS_SWIPE, QPOS_CHIP, QPOS_PIN in the environment. The reader's id is
 * -Dqpos.id or QPOS_ID, else the Bluetooth address, else "A0000001".
 * Work keys written by udpateWorkKey (checked against their check values) stay in the reader.
 * Track 2 and the PIN block (ISO 9564 format 0) are encrypted with the data and PIN work keys
 * (3DES-ECB), and are plain hex while the reader holds no key.
 */
public class QPOSService {

	public enum CommunicationMode { AUDIO, BLUETOOTH_2Mode }

	public enum DoTradeResult { ICC, MCR }

	public enum EmvOption { START }

	public enum TransactionType { PAYMENT, INQUIRY }

	public enum Error {
		CMD_NOT_AVAILABLE, TIMEOUT, DEVICE_RESET, UNKNOWN, DEVICE_BUSY, INPUT_OUT_OF_RANGE,
		INPUT_INVALID_FORMAT, INPUT_ZERO_VALUES, INPUT_INVALID, CASHBACK_NOT_SUPPORTED, CRC_ERROR,
		COMM_ERROR, MAC_ERROR, CMD_TIMEOUT
	}

	public enum Display {
		CLEAR_DISPLAY_MSG, PLEASE_WAIT, REMOVE_CARD, TRY_ANOTHER_INTERFACE, PROCESSING, INPUT_PIN_ING,
		MAG_TO_ICC_TRADE
	}

	public enum TransactionResult {
		APPROVED, TERMINATED, DECLINED, CANCEL, CAPK_FAIL, NOT_ICC, SELECT_APP_FAIL, DEVICE_ERROR,
		CARD_NOT_SUPPORTED, MISSING_MANDATORY_DATA, CARD_BLOCKED_OR_NO_EMV_APPS, INVALID_ICC_DATA
	}

	public enum UpdateInformationResult {
		UPDATE_SUCCESS, UPDATE_FAIL, UPDATE_PACKET_VEFIRY_ERROR, UPDATE_PACKET_LEN_ERROR
	}

	public interface QPOSServiceListener {
		void onBluetoothBondFailed();
		void onBluetoothBondTimeout();
		void onBluetoothBonded();
		void onBluetoothBonding();
		void onCbcMacResult(String arg0);
		void onConfirmAmountResult(boolean arg0);
		void onDoTradeResult(DoTradeResult result, Hashtable<String, String> decodeData);
		void onEmvICCExceptionData(String arg0);
		void onError(Error arg0);
		void onGetCardNoResult(String arg0);
		void onGetInputAmountResult(boolean arg0, String arg1);
		void onGetPosComm(int arg0, String arg1, String arg2);
		void onLcdShowCustomDisplay(boolean arg0);
		void onPinKey_TDES_Result(String arg0);
		void onQposIdResult(Hashtable<String, String> arg0);
		void onQposInfoResult(Hashtable<String, String> arg0);
		void onReadBusinessCardResult(boolean arg0, String arg1);
		void onRequestBatchData(String tlv);
		void onRequestCalculateMac(String arg0);
		void onRequestDisplay(Display arg0);
		void onRequestFinalConfirm();
		void onRequestIsServerConnected();
		void onRequestNoQposDetected();
		void onRequestOnlineProcess(String tlv);
		void onRequestQposConnected();
		void onRequestQposDisconnected();
		void onRequestSelectEmvApp(ArrayList<String> arg0);
		void onRequestSetAmount();
		void onRequestSetPin();
		void onRequestSignatureResult(byte[] arg0);
		void onRequestTime();
		void onRequestTransactionLog(String arg0);
		void onRequestTransactionResult(TransactionResult result);
		void onRequestUpdateWorkKeyResult(UpdateInformationResult result);
		void onRequestWaitingUser();
		void onReturnBatchSendAPDUResult(LinkedHashMap<Integer, String> arg0);
		void onReturnCustomConfigResult(boolean arg0, String arg1);
		void onReturnDownloadRsaPublicKey(HashMap<String, String> arg0);
		void onReturnGetPinResult(Hashtable<String, String> arg0);
		void onReturnNFCApduResult(boolean arg0, String arg1, int arg2);
		void onReturnPowerOffIccResult(boolean arg0);
		void onReturnPowerOffNFCResult(boolean arg0);
		void onReturnPowerOnIccResult(boolean arg0, String arg1, String arg2, int arg3);
		void onReturnPowerOnNFCResult(boolean arg0, String arg1, String arg2, int arg3);
		void onReturnReversalData(String tlv);
		void onReturnSetMasterKeyResult(boolean arg0);
		void onReturnSetSleepTimeResult(boolean arg0);
		void onReturniccCashBack(Hashtable<String, String> arg0);
		void onSetParamsResult(boolean arg0, Hashtable<String, Object> arg1);
		void onUpdateMasterKeyResult(boolean arg0, Hashtable<String, String> arg1);
		void onUpdatePosFirmwareResult(UpdateInformationResult arg0);
		void onWriteBusinessCardResult(boolean arg0);
		void onReturnApduResult(boolean arg0, String arg1, int arg2);
	}

	/** The reader's memory: pin, mac and data work keys (hex), kept across sessions. */
	static String pinKey, macKey, dataKey;
	/** The service last handed out, and a card presented while no trade waits for one. */
	static QPOSService current;
	static String presentedTrack2, presentedChip, presentedPin;

	final CommunicationMode mode;
	String address = "";
	Handler handler;
	QPOSServiceListener listener;
	boolean connected, destroyed, waitingCard;
	int tradeTimeout;
	String amount = "", currency = "0156", tradeType = "00", time = "", pin, onlineTlv;
	final Runnable timeout = new Runnable() {
		public void run() {
			waitingCard = false;
			listener.onError(Error.TIMEOUT);
		}
	};

	QPOSService(CommunicationMode mode) {
		this.mode = mode;
	}

	public static QPOSService getInstance(CommunicationMode mode) {
		current = new QPOSService(mode);
		return current;
	}

	/** A test or the person swipes a card: its track 2 (PAN=expiry...) and the PIN keyed on the reader. */
	public static void swipeCard(String track2, String pin) {
		present(track2, null, pin);
	}

	/** A test or the person inserts a chip card: its EMV data as BER-TLV hex, and the PIN keyed. */
	public static void insertCard(String emvTlv, String pin) {
		present(null, emvTlv, pin);
	}

	static synchronized void present(String track2, String chip, String pin) {
		presentedTrack2 = track2;
		presentedChip = chip;
		presentedPin = pin;
		final QPOSService s = current;
		if (s != null && s.handler != null) {
			s.post(new Runnable() {
				public void run() {
					s.readCard();
				}
			});
		}
	}

	/** -Dqpos.NAME, else the environment's QPOS_NAME (which reaches the start command's JVM). */
	static String setting(String name, String def) {
		String env = System.getenv("QPOS_" + name.toUpperCase(Locale.US));
		return System.getProperty("qpos." + name, env != null ? env : def);
	}

	public void setConext(Context context) {
	}

	public void initListener(Handler handler, QPOSServiceListener listener) {
		this.handler = handler;
		this.listener = listener;
	}

	/** Runs a reader answer on the listener's thread, unless the service was destroyed by then. */
	void post(final Runnable r) {
		handler.post(new Runnable() {
			public void run() {
				if (!destroyed) {
					r.run();
				}
			}
		});
	}

	void connected(final boolean ok) {
		connected = ok;
		post(new Runnable() {
			public void run() {
				if (ok) {
					listener.onRequestQposConnected();
				} else {
					listener.onRequestNoQposDetected();
				}
			}
		});
	}

	public void openAudio() {
		connected(mode == CommunicationMode.AUDIO);
	}

	public void connectBluetoothDevice(boolean auto, int timeoutSeconds, String addr) {
		address = addr == null ? "" : addr;
		connected(mode == CommunicationMode.BLUETOOTH_2Mode && BluetoothAdapter.checkBluetoothAddress(address));
	}

	void disconnected() {
		if (connected) {
			connected = false;
			waitingCard = false;
			handler.removeCallbacks(timeout);
			post(new Runnable() {
				public void run() {
					listener.onRequestQposDisconnected();
				}
			});
		}
	}

	public void closeAudio() {
		disconnected();
	}

	public void disconnectBT() {
		disconnected();
	}

	public void onDestroy() {
		disconnected();
		destroyed = true;
		if (current == this) {
			current = null;
		}
	}

	/** Answers a command, or reports that the reader is not connected. */
	boolean ready() {
		if (!connected) {
			post(new Runnable() {
				public void run() {
					listener.onError(Error.CMD_NOT_AVAILABLE);
				}
			});
		}
		return connected;
	}

	public void resetPosStatus() {
		if (ready()) {
			post(new Runnable() {
				public void run() {
					listener.onError(Error.DEVICE_RESET);
				}
			});
		}
	}

	public void getQposId() {
		if (ready()) {
			String id = setting("id", address.replace(":", ""));
			final Hashtable<String, String> h = new Hashtable<String, String>();
			h.put("posId", id.length() > 0 ? id : "A0000001");
			h.put("psamId", h.get("posId"));
			post(new Runnable() {
				public void run() {
					listener.onQposIdResult(h);
				}
			});
		}
	}

	public void udpateWorkKey(String pinSM, String pinCheck, String macSM, String macCheck,
			String dataSM, String dataCheck) {
		if (!ready()) {
			return;
		}
		String[] parts = {pinSM, pinCheck, macSM, macCheck, dataSM, dataCheck};
		boolean ok = true;
		for (int i = 0; i < parts.length; i++) {
			ok &= parts[i] != null && parts[i].matches("[0-9A-Fa-f]{" + (i % 2 == 0 ? 32 : 16) + "}");
		}
		UpdateInformationResult r = ok ? UpdateInformationResult.UPDATE_SUCCESS
				: UpdateInformationResult.UPDATE_PACKET_LEN_ERROR;
		// Each check value is the key's 3DES encryption of eight zero bytes.
		for (int i = 0; ok && i < parts.length; i += 2) {
			if (!encrypt(parts[i], "0000000000000000").equalsIgnoreCase(parts[i + 1])) {
				r = UpdateInformationResult.UPDATE_PACKET_VEFIRY_ERROR;
			}
		}
		if (r == UpdateInformationResult.UPDATE_SUCCESS) {
			pinKey = pinSM;
			macKey = macSM;
			dataKey = dataSM;
		}
		final UpdateInformationResult result = r;
		post(new Runnable() {
			public void run() {
				listener.onRequestUpdateWorkKeyResult(result);
			}
		});
	}

	public void doTrade(int timeoutSeconds) {
		if (ready()) {
			tradeTimeout = timeoutSeconds;
			pin = null;
			post(new Runnable() {
				public void run() {
					listener.onRequestSetAmount();
				}
			});
		}
	}

	public void setAmount(String amt, String cashback, String ccy, TransactionType type) {
		amount = amt == null ? "" : amt;
		currency = ccy == null ? "0156" : ("0000" + ccy).substring(ccy.length());
		tradeType = type == TransactionType.INQUIRY ? "31" : "00";
		Error err = null;
		if (type == TransactionType.PAYMENT && !amount.matches("[0-9]{1,12}")) {
			err = Error.INPUT_INVALID_FORMAT;
		} else if (type == TransactionType.PAYMENT && Long.parseLong(amount) == 0) {
			err = Error.INPUT_ZERO_VALUES;
		}
		if (err != null) {
			final Error e = err;
			post(new Runnable() {
				public void run() {
					listener.onError(e);
				}
			});
			return;
		}
		waitingCard = true;
		handler.postDelayed(timeout, tradeTimeout * 1000L);
		if (setting("swipe", null) != null || setting("chip", null) != null) {
			present(setting("swipe", null), setting("chip", null), setting("pin", ""));
		} else if (presentedTrack2 != null || presentedChip != null) {
			readCard();
		}
	}

	/** Reads the presented card once a trade waits for it. */
	synchronized void readCard() {
		if (!waitingCard || (presentedTrack2 == null && presentedChip == null)) {
			return;
		}
		waitingCard = false;
		handler.removeCallbacks(timeout);
		final String track2 = presentedTrack2, chip = presentedChip;
		pin = presentedPin;
		presentedTrack2 = presentedChip = presentedPin = null;
		if (chip != null) {
			onlineTlv = chip;
			post(new Runnable() {
				public void run() {
					listener.onDoTradeResult(DoTradeResult.ICC, null);
				}
			});
			return;
		}
		String pan = track2.split("[=D]")[0];
		final Hashtable<String, String> h = new Hashtable<String, String>();
		h.put("formatID", "30");
		h.put("maskedPAN", mask(pan));
		h.put("encTrack2", encrypt(dataKey, track2.replace('=', 'D')));
		h.put("pinBlock", pinBlock(pan));
		post(new Runnable() {
			public void run() {
				listener.onDoTradeResult(DoTradeResult.MCR, h);
			}
		});
	}

	public void doEmvApp(EmvOption option) {
		post(new Runnable() {
			public void run() {
				listener.onRequestTime();
			}
		});
	}

	public void sendTime(String terminalTime) {
		time = terminalTime;
		post(new Runnable() {
			public void run() {
				if (mode == CommunicationMode.AUDIO) {
					listener.onRequestSetPin();
				} else {
					listener.onRequestIsServerConnected();
				}
			}
		});
	}

	public void sendPin(String p) {
		pin = p;
		post(new Runnable() {
			public void run() {
				listener.onRequestIsServerConnected();
			}
		});
	}

	public void cancelPin() {
		result(TransactionResult.CANCEL);
	}

	/** Builds the online message: the card's tags, track 2 encrypted, the terminal's tags, the PIN block. */
	public void isServerConnected(boolean yes) {
		if (!yes) {
			result(TransactionResult.TERMINATED);
			return;
		}
		Map<String, String> card = parse(onlineTlv);
		StringBuilder tlv = new StringBuilder();
		for (Map.Entry<String, String> e : card.entrySet()) {
			String v = e.getKey().equals("57") ? encrypt(dataKey, e.getValue()) : e.getValue();
			tlv.append(tlv(e.getKey(), v));
		}
		String t = time.length() >= 14 ? time : new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
				.format(Calendar.getInstance().getTime());
		tlv.append(tlv("9F02", ("000000000000" + amount).substring(amount.length())));
		tlv.append(tlv("5F2A", currency)).append(tlv("9C", tradeType));
		tlv.append(tlv("9A", t.substring(2, 8))).append(tlv("9F21", t.substring(8, 14)));
		String pan = card.containsKey("5A") ? card.get("5A").replace("F", "") : "";
		String block = pinBlock(pan);
		if (block.length() > 0) {
			tlv.append(tlv("99", block));
		}
		final String online = tlv.toString();
		onlineTlv = online;
		post(new Runnable() {
			public void run() {
				listener.onRequestOnlineProcess(online);
			}
		});
	}

	/** The issuer's answer: 8A "00" approves (batch data first); any other, none or bad TLV declines. */
	public void sendOnlineProcessResult(String tlv) {
		if (destroyed || onlineTlv == null) {
			return;
		}
		Map<String, String> reply = new LinkedHashMap<String, String>();
		try {
			reply = parse(tlv);
		} catch (RuntimeException notTlv) {
			// no answer, or one the card cannot read: declined
		}
		final boolean approved = "3030".equals(reply.get("8A"));
		final String batch = anlysEmvIccData(onlineTlv).get("iccdata") + tlv("8A", approved ? "3030" : "3035");
		post(new Runnable() {
			public void run() {
				if (approved) {
					listener.onRequestBatchData(batch);
				}
			}
		});
		result(approved ? TransactionResult.APPROVED : TransactionResult.DECLINED);
	}

	void result(final TransactionResult r) {
		post(new Runnable() {
			public void run() {
				listener.onRequestTransactionResult(r);
			}
		});
	}

	/** Splits the online message into the card number, the field-55 data and the other card items. */
	public Hashtable<String, String> anlysEmvIccData(String tlv) {
		Map<String, String> tags = parse(tlv);
		Hashtable<String, String> h = new Hashtable<String, String>();
		StringBuilder icc = new StringBuilder();
		for (Map.Entry<String, String> e : tags.entrySet()) {
			String k = e.getKey(), v = e.getValue();
			if (k.equals("5A")) {
				h.put("maskedPAN", mask(v.replace("F", "")));
			} else if (k.equals("57")) {
				h.put("encTrack2", v);
			} else if (k.equals("5F24")) {
				h.put("iccCardAppexpiryDate", v);
			} else if (k.equals("99")) {
				h.put("pinBlock", v);
			} else if (!k.equals("5F20")) {
				icc.append(tlv(k, v));
			}
			if (k.equals("5F34")) {
				h.put("cardSquNo", v);
			}
		}
		h.put("iccdata", icc.toString());
		if (!h.containsKey("pinBlock")) {
			h.put("pinBlock", "");
		}
		return h;
	}

	/** BER-TLV hex to tag -> value (hex, upper case); constructed templates are opened. */
	static Map<String, String> parse(String hex) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		byte[] b = hex(hex);
		parse(b, 0, b.length, out);
		return out;
	}

	static void parse(byte[] b, int i, int end, Map<String, String> out) {
		while (i < end) {
			int t = i++;
			if ((b[t] & 0x1F) == 0x1F) {
				while ((b[i++] & 0x80) != 0) {
				}
			}
			int tagEnd = i;
			int len = b[i++] & 0xFF;
			if ((len & 0x80) != 0) {
				int n = len & 0x7F;
				len = 0;
				for (int k = 0; k < n; k++) {
					len = (len << 8) | (b[i++] & 0xFF);
				}
			}
			if (i + len > end) {
				throw new IllegalArgumentException("TLV length runs past the data at tag " + hex(b, t, 1));
			}
			if ((b[t] & 0x20) != 0) {
				parse(b, i, i + len, out);
			} else {
				out.put(hex(b, t, tagEnd - t), hex(b, i, len));
			}
			i += len;
		}
	}

	static String tlv(String tag, String value) {
		int n = value.length() / 2;
		String len = n < 0x80 ? "" : n < 0x100 ? "81" : "82";
		String l = Integer.toHexString(n).toUpperCase(Locale.US);
		int w = n < 0x100 ? 2 : 4;
		return tag + len + ("0000" + l).substring(4 + l.length() - w) + value;
	}

	static String mask(String pan) {
		if (pan.length() < 10) {
			return pan;
		}
		StringBuilder m = new StringBuilder(pan.substring(0, 6));
		for (int i = 10; i < pan.length(); i++) {
			m.append('*');
		}
		return m.append(pan.substring(pan.length() - 4)).toString();
	}

	/** ISO 9564 format 0 PIN block, encrypted with the PIN key; "" without a PIN. */
	String pinBlock(String pan) {
		if (pin == null || pin.length() == 0 || pan.length() < 13) {
			return "";
		}
		String p = ("0" + pin.length() + pin + "FFFFFFFFFFFFFF").substring(0, 16);
		String a = "0000" + pan.substring(pan.length() - 13, pan.length() - 1);
		byte[] x = hex(p), y = hex(a);
		for (int i = 0; i < 8; i++) {
			x[i] ^= y[i];
		}
		return encrypt(pinKey, hex(x, 0, 8));
	}

	/** 3DES-ECB of the hex data (padded with F to whole blocks) under a 16-byte key; plain before any key. */
	static String encrypt(String key, String data) {
		StringBuilder d = new StringBuilder(data.toUpperCase(Locale.US));
		while (d.length() % 16 != 0) {
			d.append('F');
		}
		if (key == null) {
			return d.toString();
		}
		try {
			byte[] k = hex(key + key.substring(0, 16));
			Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
			byte[] out = c.doFinal(hex(d.toString()));
			return hex(out, 0, out.length);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] hex(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i + 1 < s.length(); i += 2) {
			out.write(Integer.parseInt(s.substring(i, i + 2), 16));
		}
		return out.toByteArray();
	}

	static String hex(byte[] b, int off, int len) {
		StringBuilder s = new StringBuilder();
		for (int i = off; i < off + len; i++) {
			s.append(String.format("%02X", b[i] & 0xFF));
		}
		return s.toString();
	}
}
