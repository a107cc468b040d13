/*
 * Share-content customization hook for ShareActivity; onShare is empty, so each platform shares
 * the parameters unchanged.
 */
package com.norrotra.qpose;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

final class ShareCustomizeCallback implements ShareContentCustomizeCallback {
	final ShareActivity shareActivity;

	ShareCustomizeCallback(ShareActivity activity) {
		this.shareActivity = activity;
	}

	@Override
	public final void onShare(Platform platform, Platform.ShareParams paramsToShare) {

	}
}
