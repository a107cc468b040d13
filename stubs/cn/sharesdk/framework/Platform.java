package cn.sharesdk.framework;

/**
 * Stands in for the sharing service's platform (a sharing service that cannot be had here): the
 * type a share goes to, with the parameters of one share.
 */
public abstract class Platform {

	public static class ShareParams {
	}
}
