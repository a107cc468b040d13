/*
 * Stand-in for Landi's com.landicorp.mpos.util.ByteUtils (vendor library not available): the one
 * member the bundled M35 library calls.
 */
package com.landicorp.mpos.util;

public class ByteUtils {

	/** Upper-case hex, two digits a byte; "" for null. */
	public static String byteArray2HexString(byte[] data) {
		StringBuilder sb = new StringBuilder();
		if (data != null) {
			for (byte b : data) {
				sb.append(String.format("%02X", b & 0xff));
			}
		}
		return sb.toString();
	}
}
