package cn.sharesdk.wechat.utils;

/**
 * Stands in for the chat app's media message (the chat app is a host program that cannot be had
 * here): the object a request carries.
 */
public class WXMediaMessage {
	public Object mediaObject;
}
