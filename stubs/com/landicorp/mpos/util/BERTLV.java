/*
 * Stand-in for Landi's com.landicorp.mpos.util.BERTLV (vendor library not available): one
 * tag-length-value item, as TransInElement builds it.
 */
package com.landicorp.mpos.util;

public class BERTLV {
	final byte[] tag;
	final byte[] value;

	public BERTLV(byte[] tag, byte[] value) {
		this.tag = tag;
		this.value = value == null ? new byte[0] : value;
	}
}
