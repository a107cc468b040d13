package com.elvotro.android.ftf;

/**
 * Stand-in for the hex helpers of the elvotro reader SDK (com.elvotro.android.ftf.Util), with the
 * members the app calls.
 */
public final class Util {

	public static byte[] hexStringToByteArray(String hex) {
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}

	/** Upper-case hex of len bytes of data from off. */
	public static String BinToHex(byte[] data, int off, int len) {
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = off; i < off + len; i++) {
			sb.append(String.format("%02X", data[i] & 0xFF));
		}
		return sb.toString();
	}

	/** The byte whose bits are written out in the string, e.g. "10100101". */
	public static byte binaryStr2Byte(String bits) {
		return (byte) Integer.parseInt(bits, 2);
	}
}
