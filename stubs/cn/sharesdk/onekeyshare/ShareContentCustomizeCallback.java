package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * Stands in for the sharing service's hook that lets the app change a share's content per
 * platform before it is sent.
 */
public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
