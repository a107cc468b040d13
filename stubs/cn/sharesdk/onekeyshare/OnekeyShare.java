package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;

/**
 * Stands in for the sharing service's one-key share (a sharing service that cannot be had here):
 * it lets the app's callback adjust the share, then hands the text to the system's share chooser,
 * which plays the part of the service's platform list.
 */
public class OnekeyShare {

	private String text;
	private ShareContentCustomizeCallback callback;

	public void setText(String text) {
		this.text = text;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		if (callback != null) {
			callback.onShare(new Platform() {
			}, new Platform.ShareParams());
		}
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(send, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
