package com.norrotra.qpose.data;

/**
 * The phone top-up prices of the login reply, by face value.
 */
public final class DiscountConfig {

	static String t50;
	static String t100;
	static String t200;
	static String t300;
	static String t500;

	public static String getAmount50() {
		return t50;
	}

	public static void setT50(String t50) {
		DiscountConfig.t50 = t50;
	}

	public static String getAmount100() {
		return t100;
	}

	public static void setT100(String t100) {
		DiscountConfig.t100 = t100;
	}

	public static String getAmount200() {
		return t200;
	}

	public static void setT200(String t200) {
		DiscountConfig.t200 = t200;
	}

	public static String getAmount300() {
		return t300;
	}

	public static void setT300(String t300) {
		DiscountConfig.t300 = t300;
	}

	public static String getAmount500() {
		return t500;
	}

	public static void setT500(String t500) {
		DiscountConfig.t500 = t500;
	}
}
