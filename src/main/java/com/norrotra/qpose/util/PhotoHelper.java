package com.norrotra.qpose.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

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

	/** Passes the result's Uri (null when it carries none) to the receiver. */
	public void handleResult(int resultCode, Intent data) {
		receiver.onReceiveValue(data == null ? null : data.getData());
	}
}
