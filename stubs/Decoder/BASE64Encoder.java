package Decoder;

import java.util.Arrays;
import java.util.Base64;

/**
 * Stands in for the repackaged BASE64Encoder (no registry serves it): Base64 in lines of 76
 * characters, each line (the last too) ending in a newline.
 */
public class BASE64Encoder {
	/** 57 bytes make one 76-character line. */
	private static final int LINE_BYTES = 57;

	public String encodeBuffer(byte[] data) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < data.length; i += LINE_BYTES) {
			byte[] line = Arrays.copyOfRange(data, i, Math.min(data.length, i + LINE_BYTES));
			out.append(Base64.getEncoder().encodeToString(line)).append('\n');
		}
		return out.toString();
	}
}
