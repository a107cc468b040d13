/*
 * Part of the stand-in payment server (PaymentServer): reads the card number out of the track data
 * (and IC data) the readers send, and the PIN out of the pin field, as a card issuer would.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Cards {

	/** The keys the app encrypts a typed PIN with (AesUtils.encrypt). */
	static final String[] PIN_KEYS = { "11111111", "PIN_KEY_PLACEHOLDER" };

	/** A card number ending a track 2 (separator '=' or, in BCD, 'D') or opening a track 1. */
	private static final Pattern PAN = Pattern.compile("(?<![0-9])([0-9]{12,19})[=Dd^]|%?B([0-9]{12,19})\\^");
	private static final Pattern HEX = Pattern.compile("([0-9A-Fa-f]{2})+");

	private Cards() {
	}

	/**
	 * The card numbers found in the track and IC data, most likely first: the texts are read as
	 * they are, as hex of ASCII, and decrypted under the terminal's data key or TCK, and the IC data
	 * as BER-TLV (tags 57 and 5A).
	 */
	static List<String> cardNumbers(String track, String data55, Map<String, String> terminal) {
		List<String> texts = new ArrayList<String>();
		readings(track, terminal, texts);
		if (data55 != null) {
			for (String part : data55.split("==")) {
				readings(part, terminal, texts);
			}
		}
		List<String> pans = new ArrayList<String>();
		for (String text : texts) {
			Matcher m = PAN.matcher(text);
			while (m.find()) {
				add(pans, m.group(1) != null ? m.group(1) : m.group(2));
			}
			if (HEX.matcher(text).matches()) {
				tlv(unhex(text), pans);
			}
		}
		return pans;
	}

	private static void add(List<String> pans, String pan) {
		if (!pans.contains(pan)) {
			pans.add(pan);
		}
	}

	private static void readings(String text, Map<String, String> terminal, List<String> texts) {
		if (text == null || text.isEmpty()) {
			return;
		}
		texts.add(text);
		// The app appends "FF303132" to some tracks, and a 10-digit transaction number to others.
		List<String> hexes = new ArrayList<String>();
		for (String hex : new String[] { text, text.replaceFirst("(?i)FF303132$", ""),
				text.length() > 10 ? text.substring(0, text.length() - 10) : "" }) {
			if (HEX.matcher(hex).matches() && !hexes.contains(hex)) {
				hexes.add(hex);
			}
		}
		for (String hex : hexes) {
			byte[] bytes = unhex(hex);
			texts.add(new String(bytes, StandardCharsets.ISO_8859_1));
			for (String key : new String[] { terminal.get("dataKey"), terminal.get("tcKey") }) {
				byte[] plain = key == null ? null : des(unhex(key), bytes, Cipher.DECRYPT_MODE);
				if (plain != null) {
					texts.add(Paths.hex(plain));
					texts.add(new String(plain, StandardCharsets.ISO_8859_1));
				}
			}
		}
	}

	/** Tags 57 (track 2 equivalent) and 5A (card number) of BER-TLV data, at any depth. */
	private static void tlv(byte[] data, List<String> pans) {
		int i = 0;
		try {
			while (i < data.length) {
				int tag = data[i++] & 0xFF;
				boolean constructed = (tag & 0x20) != 0;
				if ((tag & 0x1F) == 0x1F) {
					do {
						tag = (tag << 8) | (data[i] & 0xFF);
					} while ((data[i++] & 0x80) != 0);
				}
				int len = data[i++] & 0xFF;
				if (len > 0x80) {
					int n = len & 0x7F;
					len = 0;
					while (n-- > 0) {
						len = (len << 8) | (data[i++] & 0xFF);
					}
				}
				// a long form of more than three bytes can overflow len: not TLV either
				if (len < 0 || len > data.length - i) {
					return;
				}
				byte[] value = new byte[len];
				System.arraycopy(data, i, value, 0, len);
				i += len;
				if (tag == 0x57 || tag == 0x5A) {
					String digits = Paths.hex(value).replaceAll("[DF].*$", "");
					if (digits.matches("[0-9]{12,19}")) {
						add(pans, digits);
					}
				} else if (constructed) {
					tlv(value, pans);
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// not TLV
		}
	}

	/**
	 * The PIN in the pin field: a typed PIN AES-encrypted by the app; or from a reader, plain
	 * digits (or their ASCII hex), or a PIN block (ISO 9564 format 0 with the card number, or the
	 * PIN field alone) in clear or under the terminal's PIN key or TCK. Null when none reads.
	 */
	static String pin(String pin, String pan, Map<String, String> terminal) {
		if (pin == null || pin.isEmpty()) {
			return null;
		}
		for (String key : PIN_KEYS) {
			for (String text : new String[] { pin, PaymentServer.decode(pin) }) {
				String plain = aesDecrypt(text, key);
				if (plain != null && plain.matches("[0-9]{4,12}")) {
					return plain;
				}
			}
		}
		if (pin.matches("[0-9]{4,12}")) {
			return pin;
		}
		if (HEX.matcher(pin).matches()) {
			String ascii = new String(unhex(pin), StandardCharsets.ISO_8859_1);
			if (ascii.matches("[0-9]{4,12}")) {
				return ascii;
			}
		}
		if (pin.length() < 16 || !HEX.matcher(pin.substring(0, 16)).matches()) {
			return null;
		}
		byte[] block = unhex(pin.substring(0, 16));
		List<byte[]> blocks = new ArrayList<byte[]>();
		blocks.add(block);
		for (String key : new String[] { terminal.get("pinKey"), terminal.get("tcKey") }) {
			byte[] plain = key == null ? null : des(unhex(key), block, Cipher.DECRYPT_MODE);
			if (plain != null) {
				blocks.add(plain);
			}
		}
		String panField = pan.length() >= 13 ? "0000" + pan.substring(pan.length() - 13, pan.length() - 1) : null;
		for (byte[] b : blocks) {
			String field = pinField(Paths.hex(b));
			if (field == null && panField != null) {
				byte[] p = unhex(panField);
				byte[] x = new byte[8];
				for (int i = 0; i < 8; i++) {
					x[i] = (byte) (b[i] ^ p[i]);
				}
				field = pinField(Paths.hex(x));
			}
			if (field != null) {
				return field;
			}
		}
		return null;
	}

	/** The PIN of a PIN field "0N" + N digits + 'F' padding, else null. */
	private static String pinField(String hex) {
		if (hex.charAt(0) != '0') {
			return null;
		}
		int n = Character.digit(hex.charAt(1), 16);
		if (n < 4 || n > 12 || !hex.substring(2, 2 + n).matches("[0-9]+")
				|| !hex.substring(2 + n).matches("F*")) {
			return null;
		}
		return hex.substring(2, 2 + n);
	}

	/** AesUtils.encrypt undone: AES/ECB/PKCS5Padding, key = MD5 of the key string, Base64. */
	static String aesDecrypt(String base64, String key) {
		try {
			byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
			Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
			aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
			return new String(aes.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** DES (8-byte key) or triple DES (16 or 24) in ECB; null when the lengths do not fit. */
	static byte[] des(byte[] key, byte[] data, int mode) {
		if (data.length == 0 || data.length % 8 != 0) {
			return null;
		}
		try {
			Cipher cipher;
			if (key.length == 8) {
				cipher = Cipher.getInstance("DES/ECB/NoPadding");
				cipher.init(mode, new SecretKeySpec(key, "DES"));
			} else {
				byte[] k = new byte[24];
				System.arraycopy(key, 0, k, 0, 16);
				System.arraycopy(key, key.length == 24 ? 16 : 0, k, 16, 8);
				cipher = Cipher.getInstance("DESede/ECB/NoPadding");
				cipher.init(mode, new SecretKeySpec(k, "DESede"));
			}
			return cipher.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}

	static byte[] unhex(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
