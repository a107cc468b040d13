/*
 * Stand-in for the ISO 8583 packing of the Landi M35 and of its host (POSP), as both stand-ins
 * (com.landicorp.robert.comm.api, server.Posp) frame it: the MTI in 4 ASCII digits, the primary
 * bitmap (8 bytes, fields 2 to 64), then the fields in order, in ASCII (field 52 the 8 bytes of the
 * PIN block); an LLVAR or LLLVAR field opens with its length in 2 or 3 ASCII digits. The fields are
 * held as ISO-8859-1 text, the MTI under key 0.
 */
package iso8583;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public final class Iso8583 {

	private Iso8583() {
	}

	/**
	 * The fields in use: 2 card number, 35 track 2 (LLVAR); 54 balance, 59 the app's data, 62 keys
	 * (LLLVAR); 3 processing code, 11 trace, 4 amount, 37 reference number, 39 response code, 41
	 * terminal, 52 PIN block, 42 merchant (fixed).
	 */
	static int length(int field) {
		switch (field) {
		case 2:
		case 35:
			return -2;
		case 54:
		case 59:
		case 62:
			return -3;
		case 39:
			return 2;
		case 3:
		case 11:
			return 6;
		case 41:
		case 52:
			return 8;
		case 4:
		case 37:
			return 12;
		case 42:
			return 15;
		default:
			throw new IllegalArgumentException("field " + field);
		}
	}

	public static byte[] pack(Map<Integer, String> fields) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] bitmap = new byte[8];
		StringBuilder body = new StringBuilder();
		for (Map.Entry<Integer, String> field : new TreeMap<Integer, String>(fields).entrySet()) {
			int f = field.getKey();
			String value = field.getValue();
			if (f > 0) {
				int length = length(f);
				bitmap[(f - 1) / 8] |= 0x80 >> ((f - 1) % 8);
				body.append(length < 0 ? String.format("%0" + -length + "d", value.length()) : "")
						.append(length < 0 ? value : String.format("%-" + length + "." + length + "s", value));
			}
		}
		out.writeBytes(fields.get(0).getBytes(StandardCharsets.ISO_8859_1));
		out.writeBytes(bitmap);
		out.writeBytes(body.toString().getBytes(StandardCharsets.ISO_8859_1));
		return out.toByteArray();
	}

	public static Map<Integer, String> unpack(byte[] message) {
		String text = new String(message, StandardCharsets.ISO_8859_1);
		Map<Integer, String> fields = new TreeMap<Integer, String>();
		fields.put(0, text.substring(0, 4));
		int at = 12;
		for (int f = 2; f <= 64; f++) {
			if ((message[4 + (f - 1) / 8] & (0x80 >> ((f - 1) % 8))) != 0) {
				int length = length(f);
				if (length < 0) {
					at -= length;
					length = Integer.parseInt(text.substring(at + length, at));
				}
				fields.put(f, text.substring(at, at + length));
				at += length;
			}
		}
		return fields;
	}
}
