package cn.sharesdk.wechat.utils;

/**
 * Stands in for the chat app's app-extend object: the information an app message carries for the
 * app it came from.
 */
public class WXAppExtendObject {
	public String extInfo;
}
