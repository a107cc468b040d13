/*
 * Stand-in for Landi's com.landicorp.mpos.util.TlvUtils (vendor library not available): BER-TLV
 * encoding of a list of items.
 */
package com.landicorp.mpos.util;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class TlvUtils {

	/**
	 * Each item as its tag bytes, its BER length (one byte below 0x80, else 0x81 or 0x82 and the
	 * length in one or two bytes) and its value, in list order.
	 */
	public static byte[] makeTlvHex(ArrayList<BERTLV> list) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (BERTLV tlv : list) {
			out.write(tlv.tag, 0, tlv.tag.length);
			int len = tlv.value.length;
			if (len < 0x80) {
				out.write(len);
			} else if (len < 0x100) {
				out.write(0x81);
				out.write(len);
			} else {
				out.write(0x82);
				out.write(len >> 8);
				out.write(len & 0xff);
			}
			out.write(tlv.value, 0, len);
		}
		return out.toByteArray();
	}
}
