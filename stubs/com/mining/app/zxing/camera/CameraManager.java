package com.mining.app.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

/**
 * Stands in for the scanner's camera driver (the camera is a device). Its preview frames come from
 * an image file that a test or the person running the app names: setImageFile, or the system
 * property "qpose.camera.image" (the start command passes it on from Maven). Without a readable
 * file the camera cannot be opened. A frame is handed on as a camera hands a preview frame: the
 * luminance plane, one byte a pixel.
 */
public final class CameraManager {
	private static CameraManager cameraManager;
	private static File imageFile;

	private boolean open;

	private CameraManager() {
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/** Sets the image the camera sees from now on (null: no camera). */
	public static void setImageFile(File file) {
		imageFile = file;
	}

	private static File source() {
		if (imageFile != null) {
			return imageFile;
		}
		String path = System.getProperty("qpose.camera.image");
		return path == null || path.isEmpty() ? null : new File(path);
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		File file = source();
		if (file == null || !file.canRead()) {
			throw new IOException("no camera: no readable image file set");
		}
		open = true;
	}

	public void closeDriver() {
		open = false;
	}

	/**
	 * Sends one preview frame to the handler as message what: arg1 width, arg2 height, obj the
	 * luminance bytes. Nothing is sent while the driver is closed or the image cannot be read.
	 */
	public void requestPreviewFrame(Handler handler, int what) {
		File file = source();
		Bitmap bitmap = open && file != null ? BitmapFactory.decodeFile(file.getPath()) : null;
		if (bitmap == null) {
			return;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		byte[] luminance = new byte[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			luminance[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
		}
		handler.obtainMessage(what, width, height, luminance).sendToTarget();
	}
}
