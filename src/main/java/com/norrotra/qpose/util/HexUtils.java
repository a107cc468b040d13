package com.norrotra.qpose.util;

/**
 * Hex text helpers for the reader commands.
 */
public final class HexUtils {

	/** "0A1b" gives {0x0A, 0x1B}; an odd length or a non-hex digit throws. */
	public static byte[] hexToBytes(String hex) {
		if (hex.length() % 2 != 0)
			throw new IllegalArgumentException("odd hex length: " + hex);
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0)
				throw new IllegalArgumentException("not hex: " + hex);
			out[i] = (byte) (hi << 4 | lo);
		}
		return out;
	}

	/** Pads s on the left with padChar to whole bytes (an even length, at least 2): "7" gives "07". */
	public static String padLeft(String s, String padChar) {
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < 2 || sb.length() % 2 != 0)
			sb.insert(0, padChar);
		return sb.toString();
	}
}
