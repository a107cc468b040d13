package com.norrotra.qpose.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Hands the picture a camera or gallery activity returned to its receiver.
 */
public final class PhotoHelper {

	final Activity activity;
	final ValueCallback<Uri> receiver;

	public PhotoHelper(Activity activity, ValueCallback<Uri> receiver) {
		this.activity = activity;
		this.receiver = receiver;
	}

	/**
	 * Opens, for result requestCode, the camera (which 0) or the gallery (which 1, any image),
	 * as chosen in the pick dialog.
	 */
	public void handleChoice(Activity from, int which, int requestCode) {
		Intent intent;
		if (which == 0) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		}
		from.startActivityForResult(intent, requestCode);
	}

	/**
	 * Passes the result's Uri to the receiver: the picked image, or the camera's picture (a
	 * Bitmap in extra "data") saved to a file; null when it carries neither.
	 */
	public void handleResult(int resultCode, Intent data) {
		Uri uri = data == null ? null : data.getData();
		Object photo = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
		if (uri == null && photo instanceof Bitmap) {
			File file = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				uri = Uri.fromFile(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		receiver.onReceiveValue(uri);
	}
}
