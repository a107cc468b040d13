package com.norrotra.qpose.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Converts images to and from bytes.
 */
public final class ImageUtils {

	/** The bitmap encoded in the bytes (JPEG, PNG ...), or null when they hold none. */
	public static Bitmap decodeBitmap(byte[] data) {
		if (data == null || data.length == 0)
			return null;
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** The bitmap as JPEG bytes. */
	public static byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
