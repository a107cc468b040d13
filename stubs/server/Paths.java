/*
 * Part of the stand-in payment server (PaymentServer): the paths of /service2/ and the crash-report
 * path, each checking what a payment server checks and answering as util.AppUtils' parsers read.
 */
package server;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Paths {

	/** A refusal: the reply gets this respCode and the message as msg. */
	static final class Refused extends RuntimeException {
		final String code;

		Refused(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private final Map<String, Object> db;
	private final Map<String, Function<Map<String, String>, Map<String, Object>>> paths =
			new HashMap<String, Function<Map<String, String>, Map<String, Object>>>();
	private final SecureRandom random = new SecureRandom();

	Paths(Map<String, Object> db) {
		this.db = db;
		paths.put("getappversion", this::getappversion);
		paths.put("poslogin", this::poslogin);
	}

	/** The reply to /service2/<path>.htm, or null for a path this server does not have. */
	Map<String, Object> serve(String path, Map<String, String> p) {
		Function<Map<String, String>, Map<String, Object>> handler = paths.get(path);
		if (handler == null) {
			return null;
		}
		synchronized (db) {
			try {
				return handler.apply(p);
			} catch (Refused r) {
				return refusal(r.code, r.getMessage());
			}
		}
	}

	static Map<String, Object> refusal(String code, String msg) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("respCode", code);
		reply.put("msg", msg);
		return reply;
	}

	static Map<String, Object> ok() {
		return refusal("00", "成功");
	}

	/** CrashHandler's report: stored as sent. */
	@SuppressWarnings("unchecked")
	Map<String, Object> feedback(Map<String, String> p) {
		synchronized (db) {
			((List<Map<String, String>>) db.get("feedback")).add(new LinkedHashMap<String, String>(p));
		}
		return ok();
	}

	// State

	@SuppressWarnings("unchecked")
	private Map<String, Map<String, String>> table(String name) {
		return (Map<String, Map<String, String>>) db.get(name);
	}

	/** The merchant of telNo; refused when there is none. */
	private Map<String, String> merchant(Map<String, String> p) {
		Map<String, String> merchant = table("merchants").get(p.getOrDefault("telNo", ""));
		if (merchant == null) {
			throw new Refused("03", "商户不存在");
		}
		return merchant;
	}

	/** The terminal of psamNo, which must belong to the merchant; refused otherwise. */
	private Map<String, String> terminal(Map<String, String> p, Map<String, String> merchant) {
		Map<String, String> terminal = table("terminals").get(p.getOrDefault("psamNo", ""));
		if (terminal == null || !terminal.get("telNo").equals(merchant.get("telNo"))) {
			throw new Refused("03", "终端未登记");
		}
		return terminal;
	}

	// Signing: md5 (lowercase hex) of the fields in the sender's order, then a key.

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Checks the signature over the fields (one order per sender) followed by one of the keys.
	 * Where not every sender's key is known to this server (known false), a mismatch is only logged.
	 */
	private void verify(Map<String, String> p, boolean known, String[] keys, String[]... orders) {
		String signature = p.getOrDefault("signature", "");
		for (String[] order : orders) {
			StringBuilder text = new StringBuilder();
			for (String field : order) {
				text.append(p.getOrDefault(field, ""));
			}
			for (String key : keys) {
				if (md5(text + key).equals(signature)) {
					return;
				}
			}
		}
		if (known) {
			throw new Refused("A0", "签名错误");
		}
		System.err.println("payment server: signature not checked (key unknown): " + p);
	}

	// Paths

	/** The app's current version; no respCode is read, but it is given. */
	private Map<String, Object> getappversion(Map<String, String> p) {
		@SuppressWarnings("unchecked")
		Map<String, Object> reply = new LinkedHashMap<String, Object>((Map<String, String>) db.get("app"));
		reply.put("respCode", "00");
		return reply;
	}

	/**
	 * A reader signs on: fresh work keys in the form its family needs (deviceType 5/6: posWorkKey,
	 * 2: tcKey), the terminal's posSn counter and the merchant data.
	 */
	private Map<String, Object> poslogin(Map<String, String> p) {
		Map<String, String> merchant = merchant(p);
		Map<String, String> terminal = terminal(p, merchant);
		// The key the senders append (session key, token, user id) is not known for all of them.
		verify(p, false, new String[] { terminal.get("posSn"), merchant.get("signKey") },
				new String[] { "telNo", "psamNo", "deviceId", "deviceType" });
		String deviceType = p.getOrDefault("deviceType", "");
		terminal.put("deviceType", deviceType);
		Map<String, Object> reply = ok();
		if (deviceType.equals("5") || deviceType.equals("6")) {
			// pinKey, macKey, dataKey: 16 bytes each, each followed by its 8-byte check value.
			StringBuilder workKey = new StringBuilder();
			for (String name : new String[] { "pinKey", "macKey", "dataKey" }) {
				byte[] key = new byte[16];
				random.nextBytes(key);
				terminal.put(name, hex(key));
				workKey.append(hex(key)).append(hex(checkValue(key)));
			}
			reply.put("posWorkKey", workKey.toString());
		} else if (deviceType.equals("2")) {
			byte[] key = new byte[8];
			random.nextBytes(key);
			terminal.put("tcKey", hex(key));
			reply.put("tcKey", hex(key));
		}
		reply.put("merchantName", merchant.get("merchantName"));
		reply.put("merchantId", merchant.get("merchantId"));
		reply.put("posNum", terminal.get("posNum"));
		reply.put("posSn", terminal.get("posSn"));
		// M35: merchant set-up ("FA") on the terminal's first sign-on, sign-on ("00") every time,
		// no master-key download (this server has no key server).
		reply.put("isSet", !Boolean.parseBoolean(terminal.get("set")));
		reply.put("isNeedLogin", true);
		reply.put("isDownTmk", false);
		terminal.put("set", "true");
		return reply;
	}

	// Keys

	static String hex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}

	/** Triple-DES encryption of eight zero bytes under the 16-byte key. */
	static byte[] checkValue(byte[] key) {
		try {
			byte[] k = new byte[24];
			System.arraycopy(key, 0, k, 0, 16);
			System.arraycopy(key, 0, k, 16, 8);
			Cipher des = Cipher.getInstance("DESede/ECB/NoPadding");
			des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
			return des.doFinal(new byte[8]);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
